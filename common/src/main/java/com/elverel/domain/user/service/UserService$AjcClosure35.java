/*
 * Lets around advice proceed into createTrustedSessionForUser with its captured String and user.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure35 extends AroundClosure {
    public UserService$AjcClosure35(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 holds the String and slot 2 the user, and the target comes from run's argument.
        UserService.createTrustedSessionForUser_aroundBody34((UserService) state[0], (String) preInitState[1],
                (IUser) preInitState[2]);
        // The body returns nothing, so run hands null back to the advice.
        return null;
    }
}
