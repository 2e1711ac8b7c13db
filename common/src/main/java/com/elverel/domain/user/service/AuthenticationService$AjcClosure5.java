/*
 * Keeps an openIdConnectAuthenticate call's values in the inherited state array. run takes the
 * service from its own args[0] and a string from state[1].
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.openIdConnectAuthenticate.
public class AuthenticationService$AjcClosure5 extends AroundClosure {
    public AuthenticationService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.openIdConnectAuthenticate_aroundBody4((AuthenticationService) args[0], (String) state[1]);
    }
}
