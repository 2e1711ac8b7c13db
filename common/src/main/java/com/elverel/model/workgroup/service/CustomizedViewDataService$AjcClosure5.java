/*
 * Lets around advice resume setRepositoryDataId, passing the service plus a captured int and long
 * to the static body, which returns nothing.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that runs the woven body of setRepositoryDataId.
 */
public class CustomizedViewDataService$AjcClosure5 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure5(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Conversions unboxes the stored wrappers into the int and long primitives the body takes.
        CustomizedViewDataService.setRepositoryDataId_aroundBody4(ECM$target, Conversions.intValue(state[1]), Conversions.longValue(state[2]));
        return null;
    }
}
