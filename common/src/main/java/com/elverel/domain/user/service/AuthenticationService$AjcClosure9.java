/*
 * Keeps a login call's values in the inherited state array and passes them to the body method when
 * run. All values come from the stored state: the service at state[0], tracker, four strings, a
 * boxed flag and the join point. run's own argument array is not used.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure invoking the original body of AuthenticationService.login.
public class AuthenticationService$AjcClosure9 extends AroundClosure {
    public AuthenticationService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.login_aroundBody8((AuthenticationService) state[0], (IPendingItemsTracker) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], Conversions.booleanValue(state[6]), (JoinPoint) state[7]);
    }
}
