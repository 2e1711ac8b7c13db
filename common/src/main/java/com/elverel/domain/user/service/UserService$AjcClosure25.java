/*
 * Lets around advice proceed into updateUser and returns whatever that body gives back.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure25 extends AroundClosure {
    public UserService$AjcClosure25(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 of the constructor array supplies the user, and slot 0 of run's argument supplies
        // the target.
        return UserService.updateUser_aroundBody24((UserService) state[0], (IUser) preInitState[1]);
    }
}
