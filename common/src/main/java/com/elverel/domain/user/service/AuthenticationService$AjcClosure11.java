/*
 * Keeps a login call's values in the inherited state array and passes them to the body method when
 * run. The service object comes from run's own args[0], while state[1] to state[7] supply the
 * tracker, four strings, a boxed flag and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure invoking the original body of AuthenticationService.login.
public class AuthenticationService$AjcClosure11 extends AroundClosure {
    public AuthenticationService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[6] is turned from its boxed form back into a primitive boolean.
        return AuthenticationService.login_aroundBody10((AuthenticationService) args[0], (IPendingItemsTracker) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], Conversions.booleanValue(state[6]), (JoinPoint) state[7]);
    }
}
