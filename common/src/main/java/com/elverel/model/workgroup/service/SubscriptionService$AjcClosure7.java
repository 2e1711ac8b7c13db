/*
 * Lets around advice proceed into findAll_aroundBody6. Only the receiver from args[0] is passed,
 * and no element of state is used.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure7 extends AroundClosure {
    public SubscriptionService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findAll_aroundBody6((SubscriptionService) args[0]);
    }
}
