/*
 * Lets around advice proceed into getUserByName and returns its result.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure23 extends AroundClosure {
    public UserService$AjcClosure23(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 3 is unboxed to a primitive boolean via Conversions, while the String in slot 1 and
        // the Integer in slot 2 pass as objects.
        return UserService.getUserByName_aroundBody22((UserService) state[0], (String) preInitState[1],
                (Integer) preInitState[2], Conversions.booleanValue(preInitState[3]));
    }
}
