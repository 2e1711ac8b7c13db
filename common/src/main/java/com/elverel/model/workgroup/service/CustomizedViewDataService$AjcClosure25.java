/*
 * Lets around advice resume clearDefault by passing the service and the captured View and User to
 * the static body.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of clearDefault.
 */
public class CustomizedViewDataService$AjcClosure25 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure25(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        CustomizedViewDataService.clearDefault_aroundBody24(ECM$target, (View)state[1], (User)state[2]);
        // Null is returned because the body produces no value but run must return an Object.
        return null;
    }
}
