/*
 * Lets around advice proceed into getSitesWithMembership and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.ISystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure53 extends AroundClosure {
    public UserService$AjcClosure53(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 must hold an ISystemUser, otherwise the cast throws ClassCastException before the
        // body runs.
        return UserService.getSitesWithMembership_aroundBody52((UserService) state[0],
                (ISystemUser) preInitState[1]);
    }
}
