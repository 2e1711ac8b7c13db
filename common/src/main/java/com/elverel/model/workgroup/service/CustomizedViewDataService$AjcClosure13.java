/*
 * Lets around advice resume findCustomizedViewByUrlId: run hands the service plus the captured
 * View, User and String to the static body and returns what it finds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of findCustomizedViewByUrlId.
 */
public class CustomizedViewDataService$AjcClosure13 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure13(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Each cast throws ClassCastException if a captured slot holds another type.
        return CustomizedViewDataService.findCustomizedViewByUrlId_aroundBody12(ECM$target, (View)state[1], (User)state[2], (String)state[3]);
    }
}
