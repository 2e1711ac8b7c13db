/*
 * Keeps a whoami call's values in the inherited state array. run takes the service from its own
 * args[0] and one string from state[1].
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure invoking the original body of AuthenticationService.whoami.
public class AuthenticationService$AjcClosure3 extends AroundClosure {
    public AuthenticationService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.whoami_aroundBody2((AuthenticationService) args[0], (String) state[1]);
    }
}
