/*
 * Carries the deferred body of ViewService.findViewByLuid into the transaction advice, rebuilding
 * the luid and site id captured by that method.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewService$AjcClosure3 extends AroundClosure {

    public ViewService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewService target = (ViewService)args[0];
        String luid = (String)state[1];
        // The site id was boxed with Conversions.intObject when captured and is unboxed back to
        // int.
        int siteId = Conversions.intValue(state[2]);
        return ViewService.findViewByLuid_aroundBody2(target, luid, siteId);
    }
}
