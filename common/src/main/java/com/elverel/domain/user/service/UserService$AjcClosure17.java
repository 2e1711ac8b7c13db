/*
 * Lets around advice proceed into the getSiteUser overload that takes two ints.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure17 extends AroundClosure {
    public UserService$AjcClosure17(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Both slots are unboxed to int by Conversions.intValue before the call, and the target
        // comes from run's argument.
        return UserService.getSiteUser_aroundBody16((UserService) state[0], Conversions.intValue(preInitState[1]),
                Conversions.intValue(preInitState[2]));
    }
}
