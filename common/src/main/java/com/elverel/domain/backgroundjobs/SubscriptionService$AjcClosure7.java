/*
 * Lets around advice resume one call to SubscriptionService.createSubscription_aroundBody6: the
 * constructor keeps the captured arguments in the state array, and run rebuilds the typed call
 * from them.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class SubscriptionService$AjcClosure7 extends AroundClosure {
  public SubscriptionService$AjcClosure7(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The target service comes from args[0] and the other arguments come from state slots 1 to 6;
    // the int result is boxed to fit the Object return type.
    return Conversions.intObject(com.elverel.domain.backgroundjobs.SubscriptionService.createSubscription_aroundBody6((com.elverel.domain.backgroundjobs.SubscriptionService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (String) state[3], (List) state[4], (ISubscriptionService.SubscriptionTargetType) state[5], (String) state[6]));
  }
}
