/*
 * Keeps a login call's values in the inherited state array and passes them to the body method when
 * run. Every argument comes from the stored state: the service at state[0], then tracker, site,
 * system user, a string, a boxed flag and the join point. run's own argument array is not used.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ISystemUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure invoking the original body of AuthenticationService.login.
public class AuthenticationService$AjcClosure25 extends AroundClosure {
    public AuthenticationService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.login_aroundBody24((AuthenticationService) state[0], (IPendingItemsTracker) state[1], (ISite) state[2], (ISystemUser) state[3], (String) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
