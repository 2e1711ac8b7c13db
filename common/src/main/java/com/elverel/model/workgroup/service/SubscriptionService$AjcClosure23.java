/*
 * Lets around advice proceed into deleteSubscriptionById_aroundBody22 with the Integer at
 * state[1]. That method returns nothing, so run returns null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure23 extends AroundClosure {
    public SubscriptionService$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.deleteSubscriptionById_aroundBody22((SubscriptionService) args[0], (Integer) state[1]);
        return null;
    }
}
