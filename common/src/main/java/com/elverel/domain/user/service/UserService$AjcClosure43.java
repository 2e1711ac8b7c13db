/*
 * Lets around advice proceed into deactivateUserLicense, passing the two users held in constructor
 * slots 1 and 2.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure43 extends AroundClosure {
    public UserService$AjcClosure43(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        UserService.deactivateUserLicense_aroundBody42((UserService) state[0], (IUser) preInitState[1],
                (IUser) preInitState[2]);
        // The body has no result, so run returns null to the advice.
        return null;
    }
}
