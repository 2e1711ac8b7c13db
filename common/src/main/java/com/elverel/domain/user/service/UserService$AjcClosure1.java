/*
 * Lets AspectJ around advice proceed into the updateSessionAccessTime body.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure1 extends AroundClosure {
    /**
     * The array passed here becomes super.state, which run later reads for the arguments.
     */
    public UserService$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The target comes from slot 0 of run's argument and the user from slot 1 of the
        // constructor array.
        UserService.updateSessionAccessTime_aroundBody0((UserService) state[0], (IAuthenticatedUser) preInitState[1]);
        return null;
    }
}
