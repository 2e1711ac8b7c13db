/*
 * Lets around advice proceed into isOrphan_aroundBody28 for the Subscription at state[1]. The
 * primitive boolean result is boxed with Conversions.booleanObject because run must return an
 * Object.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Subscription;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubscriptionService$AjcClosure29 extends AroundClosure {
    public SubscriptionService$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return Conversions.booleanObject(SubscriptionService.isOrphan_aroundBody28((SubscriptionService) args[0], (Subscription) state[1]));
    }
}
