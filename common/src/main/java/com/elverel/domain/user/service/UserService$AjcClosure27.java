/*
 * Lets around advice proceed into the Integer overload of getGuestUser.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure27 extends AroundClosure {
    public UserService$AjcClosure27(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The Integer in slot 1 is passed without unboxing, and the result is returned unchanged.
        return UserService.getGuestUser_aroundBody26((UserService) state[0], (Integer) preInitState[1]);
    }
}
