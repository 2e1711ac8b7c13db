/*
 * Lets around advice proceed into updateVizqlDataForSession with a session from constructor slot
 * 1.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.auth.ISession;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure7 extends AroundClosure {
    public UserService$AjcClosure7(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The target comes from slot 0 of run's argument, and null is returned because the body
        // has no result.
        UserService.updateVizqlDataForSession_aroundBody6((UserService) state[0], (ISession) preInitState[1]);
        return null;
    }
}
