/*
 * Lets around advice proceed into getSessionInfoFromCookie and returns its result.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure3 extends AroundClosure {
    public UserService$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 of the constructor array supplies the String, and slot 0 of run's argument
        // supplies the target.
        return UserService.getSessionInfoFromCookie_aroundBody2((UserService) state[0], (String) preInitState[1]);
    }
}
