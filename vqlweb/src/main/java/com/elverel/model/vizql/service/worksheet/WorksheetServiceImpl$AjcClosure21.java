/*
 * Lets AspectJ around advice proceed into the pan body with the stored instance, PanParams and
 * JoinPoint, ignoring the args handed to run.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure21 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.pan_aroundBody20((WorksheetServiceImpl)state[0], (PanParams)state[1], (JoinPoint)state[2]);
    }
}
