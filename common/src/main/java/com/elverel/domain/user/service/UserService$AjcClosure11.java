/*
 * Lets around advice proceed into the validateUser body and returns its result.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure11 extends AroundClosure {
    public UserService$AjcClosure11(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slots 1 to 3 of the constructor array must hold an Integer and two Strings, or the casts
        // throw ClassCastException.
        return UserService.validateUser_aroundBody10((UserService) state[0], (Integer) preInitState[1],
                (String) preInitState[2], (String) preInitState[3]);
    }
}
