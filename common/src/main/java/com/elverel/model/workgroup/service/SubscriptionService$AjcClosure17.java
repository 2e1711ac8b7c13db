/*
 * Lets around advice proceed into createViewSubscription_aroundBody16. The receiver comes from
 * args[0], while the five parameters are read from state[1] to state[5] in the order User,
 * Schedule, String, View, CustomizedView. The array passed to the constructor must follow that
 * layout, or the casts fail.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

public class SubscriptionService$AjcClosure17 extends AroundClosure {
    public SubscriptionService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.createViewSubscription_aroundBody16((SubscriptionService) args[0], (User) state[1],
                (Schedule) state[2], (String) state[3], (View) state[4], (CustomizedView) state[5]);
    }
}
