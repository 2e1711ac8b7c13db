/*
 * Lets around advice proceed into the argument-free overload of getGuestUser.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure33 extends AroundClosure {
    public UserService$AjcClosure33(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Only the target in slot 0 of run's argument is needed, and the result is returned as is.
        return UserService.getGuestUser_aroundBody32((UserService) state[0]);
    }
}
