/*
 * Lets AspectJ around advice proceed into the vud body with the stored instance, VudParams and
 * JoinPoint, returning that body's result.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure9 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.vud_aroundBody8((WorksheetServiceImpl)state[0], (VudParams)state[1], (JoinPoint)state[2]);
    }
}
