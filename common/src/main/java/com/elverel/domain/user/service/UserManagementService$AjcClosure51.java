/*
 * Replays a stored updateServerUserSiteMembership call into
 * updateServerUserSiteMembership_aroundBody50 and returns its result to an AspectJ around advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure51 extends AroundClosure {
    /**
     * The array becomes state, read at slots 1 to 6; slot 0 is skipped.
     */
    public UserManagementService$AjcClosure51(Object[] args) {
        super(args);
    }

    /**
     * The service instance is taken from ajc$args[0] so the caller of run decides which object is
     * updated.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Slot 3 is unboxed with Conversions.intValue, the Map and Set are cast as raw types, and
        // the result goes back as an Object.
        return UserManagementService.updateServerUserSiteMembership_aroundBody50((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (Map) state[4], (Set) state[5], (JoinPoint) state[6]);
    }
}
