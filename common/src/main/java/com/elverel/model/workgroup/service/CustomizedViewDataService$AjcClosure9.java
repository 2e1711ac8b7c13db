/*
 * Lets around advice resume saveCustomizedView by passing the service, the captured CustomizedView
 * and two captured Strings to the static body and returning its result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of saveCustomizedView.
 */
public class CustomizedViewDataService$AjcClosure9 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure9(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Slots 2 and 3 fill the body's two String parameters in that order.
        return CustomizedViewDataService.saveCustomizedView_aroundBody8(ECM$target, (CustomizedView)state[1], (String)state[2], (String)state[3]);
    }
}
