/*
 * Lets AspectJ around advice proceed into findSubscriptionsForSchedule_aroundBody0. run casts
 * args[0] to the SubscriptionService receiver and passes the Schedule kept at state[1].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Schedule;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure1 extends AroundClosure {
    public SubscriptionService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findSubscriptionsForSchedule_aroundBody0((SubscriptionService) args[0], (Schedule) state[1]);
    }
}
