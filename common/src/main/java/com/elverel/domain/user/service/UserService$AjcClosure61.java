/*
 * Lets around advice proceed into ensureSiteMembership_aroundBody60 with a tracker, an
 * authenticated user and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserService$AjcClosure61 extends AroundClosure {
    public UserService$AjcClosure61(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The target is read from slot 0 of the constructor array, so the array handed to run is
        // not used at all.
        UserService.ensureSiteMembership_aroundBody60((UserService) preInitState[0],
                (IPendingItemsTracker) preInitState[1], (IAuthenticatedUser) preInitState[2],
                (JoinPoint) preInitState[3]);
        return null;
    }
}
