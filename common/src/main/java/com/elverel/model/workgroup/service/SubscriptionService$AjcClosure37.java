/*
 * Lets around advice proceed into deleteByUser_aroundBody36. The IAuthenticatedUser comes from
 * state[1] and the Integer from state[2], and run returns null because the call is void.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure37 extends AroundClosure {
    public SubscriptionService$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.deleteByUser_aroundBody36((SubscriptionService) args[0], (IAuthenticatedUser) state[1], (Integer) state[2]);
        return null;
    }
}
