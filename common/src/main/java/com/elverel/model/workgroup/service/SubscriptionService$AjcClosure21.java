/*
 * Lets around advice proceed into findById_aroundBody20. The SubscriptionService comes from
 * args[0] and the Integer id from state[1].
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure21 extends AroundClosure {
    public SubscriptionService$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findById_aroundBody20((SubscriptionService) args[0], (Integer) state[1]);
    }
}
