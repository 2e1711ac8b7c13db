/*
 * Lets AspectJ around advice proceed into the double-click zoom body, passing the stored instance,
 * ZoomParams and JoinPoint from state slots 0 to 2.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure17 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.zoomDoubleClick_aroundBody16((WorksheetServiceImpl)state[0], (ZoomParams)state[1], (JoinPoint)state[2]);
    }
}
