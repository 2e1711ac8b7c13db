/*
 * Lets around advice resume setRepositoryThumbnailId with the service, an int and a long; the body
 * has no result, so run returns null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that runs the woven body of setRepositoryThumbnailId.
 */
public class CustomizedViewDataService$AjcClosure7 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure7(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        // Slot 1 becomes the int and slot 2 the long, matching the body's parameter order.
        CustomizedViewDataService.setRepositoryThumbnailId_aroundBody6(ECM$target, Conversions.intValue(state[1]), Conversions.longValue(state[2]));
        return null;
    }
}
