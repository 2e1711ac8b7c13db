/*
 * Lets an AspectJ around advice resume a createInitialSiteUsersAndGroups call by replaying stored
 * arguments into createInitialSiteUsersAndGroups_aroundBody2 and passing back its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure3 extends AroundClosure {
    /**
     * Slot order is target, tracker, user, boxed int and JoinPoint.
     */
    public UserManagementService$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * All arguments, the service in slot 0 among them, are read from state; ajc$args is ignored.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The body's result is handed back unchanged as an Object for the advice to return.
        return UserManagementService.createInitialSiteUsersAndGroups_aroundBody2((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }
}
