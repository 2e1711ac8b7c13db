/*
 * Lets around advice proceed into getUserQuota and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure51 extends AroundClosure {
    public UserService$AjcClosure51(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 must hold an IUser, and slot 0 of run's argument supplies the target.
        return UserService.getUserQuota_aroundBody50((UserService) state[0], (IUser) preInitState[1]);
    }
}
