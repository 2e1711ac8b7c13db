/*
 * Lets around advice proceed into getUserForLuid and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.site.ISite;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure41 extends AroundClosure {
    public UserService$AjcClosure41(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 must be a String and slot 2 an ISite, and the target comes from run's argument.
        return UserService.getUserForLuid_aroundBody40((UserService) state[0], (String) preInitState[1],
                (ISite) preInitState[2]);
    }
}
