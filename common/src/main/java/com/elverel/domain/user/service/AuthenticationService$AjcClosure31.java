/*
 * Keeps a switchSite call's values in the inherited state array. When run, it takes the service
 * from its own args[0], while state[1] to state[6] supply tracker, user, three strings and the
 * join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.switchSite.
public class AuthenticationService$AjcClosure31 extends AroundClosure {
    public AuthenticationService$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.switchSite_aroundBody30((AuthenticationService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    }
}
