/*
 * Carries the deferred body of ViewService.findViewById into the transaction advice. The result is
 * returned as the View the DAO found.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewService$AjcClosure1 extends AroundClosure {

    public ViewService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewService target = (ViewService)args[0];
        // findViewById stored the id boxed in slot 1, so it is unboxed here.
        int viewId = Conversions.intValue(state[1]);
        return ViewService.findViewById_aroundBody0(target, viewId);
    }
}
