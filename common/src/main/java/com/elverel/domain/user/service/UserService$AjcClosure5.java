/*
 * Lets around advice proceed into clearEphemeralKeychainForSession with a String from constructor
 * slot 1.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure5 extends AroundClosure {
    public UserService$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        UserService.clearEphemeralKeychainForSession_aroundBody4((UserService) state[0], (String) preInitState[1]);
        // Null is returned because the body has no result for the advice to see.
        return null;
    }
}
