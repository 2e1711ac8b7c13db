package com.elverel.domain.backgroundjobs;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of SubscriptionService.setScheduleForSubscription: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class SubscriptionService$AjcClosure11 extends AroundClosure {
    public SubscriptionService$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State slot 0 is never read; the receiver is args[0]. Slots 2 and 3 hold boxed ints,
        // unboxed in parameter order.
        SubscriptionService.setScheduleForSubscription_aroundBody10((SubscriptionService) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]));
        return null;
    }
}
