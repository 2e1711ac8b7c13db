/*
 * Lets around advice proceed into findSubscriptionsForUser_aroundBody4. The SubscriptionService
 * comes from args[0] and the User from state[1].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.User;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure5 extends AroundClosure {
    public SubscriptionService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findSubscriptionsForUser_aroundBody4((SubscriptionService) args[0], (User) state[1]);
    }
}
