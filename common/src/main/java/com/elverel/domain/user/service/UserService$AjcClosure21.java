/*
 * Lets around advice proceed into getUserByNameAndDomainId and returns its result.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure21 extends AroundClosure {
    public UserService$AjcClosure21(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Slot 1 is cast to String, and slots 2 and 3 pass as Integers without unboxing.
        return UserService.getUserByNameAndDomainId_aroundBody20((UserService) state[0], (String) preInitState[1],
                (Integer) preInitState[2], (Integer) preInitState[3]);
    }
}
