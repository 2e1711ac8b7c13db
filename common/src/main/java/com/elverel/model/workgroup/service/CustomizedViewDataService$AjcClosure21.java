/*
 * Lets around advice resume updateCustomizedView by passing the service and the captured
 * CustomizedView to the static body and returning its result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the woven body of updateCustomizedView.
 */
public class CustomizedViewDataService$AjcClosure21 extends AroundClosure
{
    public CustomizedViewDataService$AjcClosure21(Object[] state) { super(state); }
    public Object run(Object[] _state) {
        Object[] state = super.state;
        // Unlike the captured arguments, the target comes from the array passed to run.
        CustomizedViewDataService ECM$target = (CustomizedViewDataService) _state[0];
        return CustomizedViewDataService.updateCustomizedView_aroundBody20(ECM$target, (CustomizedView)state[1]);
    }
}
