/*
 * Lets around advice proceed into getUsersForIds and returns its result.
 */
package com.elverel.domain.user.service;

import java.util.Collection;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure39 extends AroundClosure {
    public UserService$AjcClosure39(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 is cast to a raw Collection, so its element type is not checked here.
        return UserService.getUsersForIds_aroundBody38((UserService) state[0], (Collection) preInitState[1]);
    }
}
