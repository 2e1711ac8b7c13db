/*
 * Lets around advice resume getDefault with the service and two captured Integer values, returning
 * the body's result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of getDefault.
 */
public class CustomizedViewDataService$AjcClosure27 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure27(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Boxed casts keep a null argument null instead of failing on unboxing here.
        return CustomizedViewDataService.getDefault_aroundBody26(ECM$target, (Integer)state[1], (Integer)state[2]);
    }
}
