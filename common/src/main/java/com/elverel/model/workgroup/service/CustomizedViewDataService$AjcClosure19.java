/*
 * Lets around advice resume destroyCustomizedView, passing the service and the captured
 * CustomizedView to the static body.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of destroyCustomizedView.
 */
public class CustomizedViewDataService$AjcClosure19 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure19(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        CustomizedViewDataService.destroyCustomizedView_aroundBody18(ECM$target, (CustomizedView)state[1]);
        // The body returns nothing, so run yields null to satisfy its Object return type.
        return null;
    }
}
