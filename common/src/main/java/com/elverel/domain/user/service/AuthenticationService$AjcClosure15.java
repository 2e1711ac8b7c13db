/*
 * Keeps a loginWithImpersonation call's values in the inherited state array. When run, it takes
 * the service object from its own args[0], and state[1] to state[7] supply the tracker, five
 * strings and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.loginWithImpersonation.
public class AuthenticationService$AjcClosure15 extends AroundClosure {
    public AuthenticationService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.loginWithImpersonation_aroundBody14((AuthenticationService) args[0], (IPendingItemsTracker) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
    }
}
