/*
 * Lets around advice proceed into getUserPref for a system user and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.ISystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure49 extends AroundClosure {
    public UserService$AjcClosure49(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 holds the system user, and slot 0 of run's argument holds the target.
        return UserService.getUserPref_aroundBody48((UserService) state[0], (ISystemUser) preInitState[1]);
    }
}
