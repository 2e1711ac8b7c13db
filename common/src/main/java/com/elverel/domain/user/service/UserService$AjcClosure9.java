/*
 * Lets around advice proceed into deleteVizqlSessionInfo, passing two Strings.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure9 extends AroundClosure {
    public UserService$AjcClosure9(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The Strings are constructor slots 1 and 2 and the target is slot 0 of run's argument,
        // and null is returned because the body yields nothing.
        UserService.deleteVizqlSessionInfo_aroundBody8((UserService) state[0], (String) preInitState[1],
                (String) preInitState[2]);
        return null;
    }
}
