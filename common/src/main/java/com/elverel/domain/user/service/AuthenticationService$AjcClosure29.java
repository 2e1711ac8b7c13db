/*
 * Keeps a switchSite call's values in the inherited state array and passes them to the body method
 * when run. All values are read from the stored state, with the service at state[0], followed by
 * tracker, user, three strings and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.switchSite.
public class AuthenticationService$AjcClosure29 extends AroundClosure {
    public AuthenticationService$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.switchSite_aroundBody28((AuthenticationService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    }
}
