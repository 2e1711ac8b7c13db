/*
 * Lets around advice resume setDefault, forwarding the service, then the captured User and
 * CustomizedView in that order, to the static body.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of setDefault.
 */
public class CustomizedViewDataService$AjcClosure23 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure23(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        CustomizedViewDataService.setDefault_aroundBody22(ECM$target, (User)state[1], (CustomizedView)state[2]);
        // The setDefault body has no result, so run hands back null as the required Object.
        return null;
    }
}
