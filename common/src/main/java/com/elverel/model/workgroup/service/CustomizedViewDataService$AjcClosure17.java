/*
 * Lets around advice resume getVisibleCustomizedViews with the service and two captured Integer
 * arguments, returning whatever the body returns.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of getVisibleCustomizedViews.
 */
public class CustomizedViewDataService$AjcClosure17 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure17(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Casting to Integer rather than converting to int lets a null slot reach the body as
        // null.
        return CustomizedViewDataService.getVisibleCustomizedViews_aroundBody16(ECM$target, (Integer)state[1], (Integer)state[2]);
    }
}
