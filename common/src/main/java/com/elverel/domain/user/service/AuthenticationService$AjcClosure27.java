/*
 * Keeps a login call's values in the inherited state array. run takes the service from its own
 * args[0], while state[1] to state[6] supply tracker, site, system user, a string, a boxed flag
 * and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ISystemUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure invoking the original body of AuthenticationService.login.
public class AuthenticationService$AjcClosure27 extends AroundClosure {
    public AuthenticationService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The boxed flag at state[5] is unboxed to boolean before the call.
        return AuthenticationService.login_aroundBody26((AuthenticationService) args[0], (IPendingItemsTracker) state[1], (ISite) state[2], (ISystemUser) state[3], (String) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
