/*
 * Lets around advice proceed into deleteViewAndCustomizedViewSubscriptions_aroundBody32. The raw
 * Collection comes from state[1], and run returns null because the call has no result.
 */
package com.elverel.model.workgroup.service;

import java.util.Collection;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure33 extends AroundClosure {
    public SubscriptionService$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.deleteViewAndCustomizedViewSubscriptions_aroundBody32((SubscriptionService) args[0],
                (Collection) state[1]);
        return null;
    }
}
