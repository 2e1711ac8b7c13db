/*
 * Carries the arguments of a deleteGroup call so an AspectJ around advice can resume it through
 * deleteGroup_aroundBody22.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure23 extends AroundClosure {
    /**
     * Expected slot order is target, tracker, user, boxed int and JoinPoint.
     */
    public UserManagementService$AjcClosure23(Object[] args) {
        super(args);
    }

    /**
     * Each argument, including the service in slot 0, comes from stored state and ajc$args is
     * ignored.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.deleteGroup_aroundBody22((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // The body has no result, so null is returned to the advice.
        return null;
    }
}
