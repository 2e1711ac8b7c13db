/*
 * Lets around advice proceed into createWorkbookSubscription_aroundBody18. The receiver comes from
 * args[0], while User, Schedule, String, View and CustomizedView are read from state[1] to
 * state[5] in that order. The constructor's array must match this layout, or the casts fail.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure19 extends AroundClosure {
    public SubscriptionService$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.createWorkbookSubscription_aroundBody18((SubscriptionService) args[0], (User) state[1],
                (Schedule) state[2], (String) state[3], (View) state[4], (CustomizedView) state[5]);
    }
}
