/*
 * Keeps a logout call's values in the inherited state array. run takes the service from args[0]
 * and the user from state[1].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.logout.
public class AuthenticationService$AjcClosure21 extends AroundClosure {
    public AuthenticationService$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        AuthenticationService.logout_aroundBody20((AuthenticationService) args[0], (IAuthenticatedUser) state[1]);
        // The body returns nothing, so run returns null to satisfy its Object result.
        return null;
    }
}
