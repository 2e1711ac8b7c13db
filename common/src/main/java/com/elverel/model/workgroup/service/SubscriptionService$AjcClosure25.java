/*
 * Lets around advice proceed into updateScheduleForSubscription_aroundBody24. The Subscription
 * comes from state[1] and the Schedule from state[2]. Because the target method returns nothing,
 * run returns null to satisfy its Object result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Subscription;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure25 extends AroundClosure {
    public SubscriptionService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.updateScheduleForSubscription_aroundBody24((SubscriptionService) args[0], (Subscription) state[1],
                (Schedule) state[2]);
        return null;
    }
}
