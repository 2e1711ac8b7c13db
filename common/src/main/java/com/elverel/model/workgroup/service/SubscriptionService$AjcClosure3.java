/*
 * Lets around advice proceed into findSubscriptionsForSiteAndSchedule_aroundBody2. The receiver
 * comes from args[0], the Site from state[1] and the Schedule from state[2].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure3 extends AroundClosure {
    public SubscriptionService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findSubscriptionsForSiteAndSchedule_aroundBody2((SubscriptionService) args[0], (Site) state[1],
                (Schedule) state[2]);
    }
}
