/*
 * Keeps a loginWithImpersonation call's values in the inherited state array and passes them to the
 * body method when run. Every argument is read from the stored state, including the service object
 * at state[0], and run's own argument array is not used.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.loginWithImpersonation.
public class AuthenticationService$AjcClosure13 extends AroundClosure {
    public AuthenticationService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.loginWithImpersonation_aroundBody12((AuthenticationService) state[0], (IPendingItemsTracker) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
    }
}
