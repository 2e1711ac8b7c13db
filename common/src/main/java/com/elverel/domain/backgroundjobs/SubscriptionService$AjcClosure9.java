package com.elverel.domain.backgroundjobs;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of SubscriptionService.deleteSubscription: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class SubscriptionService$AjcClosure9 extends AroundClosure {
    public SubscriptionService$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State slot 0 is never read; the receiver is args[0]. Slot 2 holds the single boxed int
        // parameter.
        SubscriptionService.deleteSubscription_aroundBody8((SubscriptionService) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        // The body's result is discarded, so run always returns null.
        return null;
    }
}
