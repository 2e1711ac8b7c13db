/*
 * Lets around advice proceed into ensureSiteMembership_aroundBody62 with a tracker, an
 * authenticated user and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure63 extends AroundClosure {
    public UserService$AjcClosure63(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The target comes from slot 0 of run's argument, while the tracker, user and join point
        // come from constructor slots 1 to 3.
        UserService.ensureSiteMembership_aroundBody62((UserService) state[0], (IPendingItemsTracker) preInitState[1],
                (IAuthenticatedUser) preInitState[2], (JoinPoint) preInitState[3]);
        return null;
    }
}
