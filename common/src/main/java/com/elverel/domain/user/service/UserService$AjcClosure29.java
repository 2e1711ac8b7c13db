/*
 * Lets around advice proceed into the String overload of getGuestUser.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure29 extends AroundClosure {
    public UserService$AjcClosure29(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 must hold a String or null, otherwise the cast fails with ClassCastException.
        return UserService.getGuestUser_aroundBody28((UserService) state[0], (String) preInitState[1]);
    }
}
