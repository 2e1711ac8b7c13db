/*
 * Lets AspectJ around advice proceed into the region body with the stored instance, ImageParams
 * and JoinPoint, returning that body's result unchanged.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure29 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.region_aroundBody28((WorksheetServiceImpl)state[0], (ImageParams)state[1], (JoinPoint)state[2]);
    }
}
