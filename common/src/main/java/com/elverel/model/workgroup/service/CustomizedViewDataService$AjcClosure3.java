/*
 * Lets around advice resume getCustomizedViewText by passing the service and the captured
 * CustomizedView to the static body and returning what it produces.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of getCustomizedViewText.
 */
public class CustomizedViewDataService$AjcClosure3 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure3(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        // The cast fails with ClassCastException if run is given something other than the service
        // in slot 0.
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        return CustomizedViewDataService.getCustomizedViewText_aroundBody2(ECM$target, (CustomizedView)state[1]);
    }
}
