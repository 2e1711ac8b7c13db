/*
 * Holds an updateUsersGroupMembership call so an AspectJ around advice can resume it through
 * updateUsersGroupMembership_aroundBody34.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure35 extends AroundClosure {
    /**
     * Slots are target, tracker, user, three Sets and JoinPoint.
     */
    public UserManagementService$AjcClosure35(Object[] args) {
        super(args);
    }

    /**
     * Each argument, the service in slot 0 too, comes from state; ajc$args is not consulted.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The three Sets are cast as raw types and passed on without checking their elements, so
        // no Conversions call is needed.
        UserManagementService.updateUsersGroupMembership_aroundBody34((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (Set) state[3], (Set) state[4], (Set) state[5], (JoinPoint) state[6]);
        return null;
    }
}
