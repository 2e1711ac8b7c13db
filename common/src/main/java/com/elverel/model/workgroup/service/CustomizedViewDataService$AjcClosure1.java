/*
 * Lets around advice resume a generateUrlId call by passing the service and the captured View,
 * User and String to the static body method.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of generateUrlId.
 */
public class CustomizedViewDataService$AjcClosure1 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure1(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        // The target is read from the array handed to run, while the arguments come from the array
        // captured at construction.
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        return CustomizedViewDataService.generateUrlId_aroundBody0(ECM$target, (View)state[1], (User)state[2], (String)state[3]);
    }
}
