/*
 * Holds the arguments of an updateUserFriendlyName call and, when an AspectJ around advice
 * proceeds, replays them into updateUserFriendlyName_aroundBody14.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure15 extends AroundClosure {
    /**
     * The array given here becomes state, indexed in run as target, tracker, user, int id, name
     * and join point.
     */
    public UserManagementService$AjcClosure15(Object[] args) {
        super(args);
    }

    /**
     * Every argument, including the service in slot 0, is read from stored state; the ajc$args
     * passed in is ignored.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.updateUserFriendlyName_aroundBody14((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        // The body is void, so run hands null back to the advice.
        return null;
    }
}
