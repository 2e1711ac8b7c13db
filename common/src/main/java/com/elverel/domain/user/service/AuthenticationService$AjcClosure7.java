/*
 * Keeps an ssoAuthenticate call's values in the inherited state array. run takes the service from
 * its own args[0] and three strings from state[1] to state[3].
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.ssoAuthenticate.
public class AuthenticationService$AjcClosure7 extends AroundClosure {
    public AuthenticationService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.ssoAuthenticate_aroundBody6((AuthenticationService) args[0], (String) state[1], (String) state[2], (String) state[3]);
    }
}
