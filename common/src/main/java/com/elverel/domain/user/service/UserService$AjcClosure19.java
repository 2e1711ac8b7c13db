/*
 * Lets around advice proceed into the getSiteUser overload that takes a String and an ISystemUser.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.ISystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure19 extends AroundClosure {
    public UserService$AjcClosure19(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Both arguments come from the constructor array, while the target comes from run's
        // argument.
        return UserService.getSiteUser_aroundBody18((UserService) state[0], (String) preInitState[1],
                (ISystemUser) preInitState[2]);
    }
}
