/*
 * Lets around advice resume findCustomizedView with the service taken from run's argument and one
 * captured number.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that runs the woven body of findCustomizedView.
 */
public class CustomizedViewDataService$AjcClosure11 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure11(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // The captured value is boxed, so Conversions.intValue turns it back into the int the body
        // method expects.
        return CustomizedViewDataService.findCustomizedView_aroundBody10(ECM$target, Conversions.intValue(state[1]));
    }
}
