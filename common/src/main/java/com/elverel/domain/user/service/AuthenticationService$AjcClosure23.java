/*
 * Keeps a refreshToken call's values in the inherited state array. run takes the service from
 * args[0] and a string from state[1].
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.refreshToken.
public class AuthenticationService$AjcClosure23 extends AroundClosure {
    public AuthenticationService$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        AuthenticationService.refreshToken_aroundBody22((AuthenticationService) args[0], (String) state[1]);
        // The body has no result, so null is returned for the Object signature.
        return null;
    }
}
