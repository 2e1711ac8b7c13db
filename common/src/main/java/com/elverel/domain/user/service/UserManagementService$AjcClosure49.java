/*
 * Holds an updateServerUserSiteMembership call so an AspectJ around advice can resume it through
 * updateServerUserSiteMembership_aroundBody48 and get its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure49 extends AroundClosure {
    /**
     * Slots are target, tracker, user, boxed int, Map, Set and JoinPoint.
     */
    public UserManagementService$AjcClosure49(Object[] args) {
        super(args);
    }

    /**
     * Every argument, including the service in slot 0, is read from state; ajc$args is ignored.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The Map and Set are cast as raw types, and the body's result is returned as an Object.
        return UserManagementService.updateServerUserSiteMembership_aroundBody48((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (Map) state[4], (Set) state[5], (JoinPoint) state[6]);
    }
}
