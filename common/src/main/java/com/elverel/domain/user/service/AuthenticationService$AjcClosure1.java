/*
 * Keeps the intercepted call's values in the inherited state array. run takes the service from its
 * own args[0], a String from state[1] and a boxed flag from state[2], which it unboxes to boolean
 * before calling the body method.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure invoking the original body of AuthenticationService.resolveAuthToken.
public class AuthenticationService$AjcClosure1 extends AroundClosure {
    public AuthenticationService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return AuthenticationService.resolveAuthToken_aroundBody0((AuthenticationService) args[0], (String) state[1], Conversions.booleanValue(state[2]));
    }
}
