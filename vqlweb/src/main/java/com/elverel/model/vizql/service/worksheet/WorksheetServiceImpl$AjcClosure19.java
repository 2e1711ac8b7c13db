/*
 * Lets AspectJ around advice proceed into the zoom body with the stored instance, ZoomParams and
 * JoinPoint, returning whatever that body returns.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure19 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.zoom_aroundBody18((WorksheetServiceImpl)state[0], (ZoomParams)state[1], (JoinPoint)state[2]);
    }
}
