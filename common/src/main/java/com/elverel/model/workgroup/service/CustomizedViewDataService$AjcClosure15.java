/*
 * Lets around advice resume findCustomizedViewByName, forwarding the service from run's argument
 * and the captured View, User and String, and returning the body's result unchanged.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of findCustomizedViewByName.
 */
public class CustomizedViewDataService$AjcClosure15 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure15(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Slots 1 to 3 of the captured array map to the body's parameters in that order.
        return CustomizedViewDataService.findCustomizedViewByName_aroundBody14(ECM$target, (View)state[1], (User)state[2], (String)state[3]);
    }
}
