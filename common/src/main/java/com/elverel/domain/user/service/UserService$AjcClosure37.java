/*
 * Lets around advice proceed into getUserForId and returns its result.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure37 extends AroundClosure {
    public UserService$AjcClosure37(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The Integer in slot 1 is passed boxed, not unwrapped through Conversions.
        return UserService.getUserForId_aroundBody36((UserService) state[0], (Integer) preInitState[1]);
    }
}
