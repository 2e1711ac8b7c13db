/*
 * Lets around advice proceed into findCustomizedViewsForSubscription_aroundBody8. It uses args[0]
 * as the SubscriptionService and the Subscription captured at state[1] as the argument.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Subscription;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure9 extends AroundClosure {
    public SubscriptionService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findCustomizedViewsForSubscription_aroundBody8((SubscriptionService) args[0], (Subscription) state[1]);
    }
}
