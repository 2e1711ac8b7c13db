/*
 * Keeps an authenticate call's values in the inherited state array. run takes the service from its
 * own args[0] and two strings from state[1] and state[2].
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.authenticate.
public class AuthenticationService$AjcClosure17 extends AroundClosure {
    public AuthenticationService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.authenticate_aroundBody16((AuthenticationService) args[0], (String) state[1], (String) state[2]);
    }
}
