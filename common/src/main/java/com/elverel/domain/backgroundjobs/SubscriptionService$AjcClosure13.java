package com.elverel.domain.backgroundjobs;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of SubscriptionService.setSubscriptionSubject: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class SubscriptionService$AjcClosure13 extends AroundClosure {
    public SubscriptionService$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State slot 0 is never read; the receiver is args[0]. Slot 2 holds a boxed int and slot 3
        // the String, in parameter order.
        SubscriptionService.setSubscriptionSubject_aroundBody12((SubscriptionService) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (java.lang.String) state[3]);
        return null;
    }
}
