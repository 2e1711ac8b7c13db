/*
 * Lets around advice proceed into setSuppressGettingStartedNotifications with an int and a
 * boolean.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure69 extends AroundClosure {
    public UserService$AjcClosure69(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 is unboxed to int and slot 2 to boolean through Conversions, and null is returned
        // because the body has no result.
        UserService.setSuppressGettingStartedNotifications_aroundBody68((UserService) state[0],
                Conversions.intValue(preInitState[1]), Conversions.booleanValue(preInitState[2]));
        return null;
    }
}
