/*
 * Lets around advice proceed into getLocaleForSystemUser and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.ISystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure59 extends AroundClosure {
    public UserService$AjcClosure59(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 must hold an ISystemUser or null, otherwise the cast fails.
        return UserService.getLocaleForSystemUser_aroundBody58((UserService) state[0], (ISystemUser) preInitState[1]);
    }
}
