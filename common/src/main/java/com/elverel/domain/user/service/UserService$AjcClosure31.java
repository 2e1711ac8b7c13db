/*
 * Lets around advice proceed into isGuestUserAllowed, which takes no arguments besides the target.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure31 extends AroundClosure {
    public UserService$AjcClosure31(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Conversions.booleanObject boxes the primitive boolean result because run must return an
        // Object.
        return Conversions.booleanObject(UserService.isGuestUserAllowed_aroundBody30((UserService) state[0]));
    }
}
