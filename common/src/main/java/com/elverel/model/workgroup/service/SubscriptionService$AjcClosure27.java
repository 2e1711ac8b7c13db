/*
 * Lets around advice proceed into updateSubjectForSubscription_aroundBody26. The Subscription
 * comes from state[1] and the String from state[2]. The call returns nothing, so run returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Subscription;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure27 extends AroundClosure {
    public SubscriptionService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.updateSubjectForSubscription_aroundBody26((SubscriptionService) args[0], (Subscription) state[1],
                (String) state[2]);
        return null;
    }
}
