/*
 * Lets around advice proceed into getAllSiteUsers and returns its result.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure13 extends AroundClosure {
    public UserService$AjcClosure13(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 2 holds a boxed boolean that Conversions.booleanValue unwraps for the primitive
        // parameter, while slot 1 passes as an Integer without unboxing.
        return UserService.getAllSiteUsers_aroundBody12((UserService) state[0], (Integer) preInitState[1],
                Conversions.booleanValue(preInitState[2]));
    }
}
