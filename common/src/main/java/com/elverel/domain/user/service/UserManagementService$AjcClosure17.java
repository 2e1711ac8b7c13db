/*
 * Replays a stored updateUserFriendlyName call into updateUserFriendlyName_aroundBody16 when an
 * AspectJ around advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure17 extends AroundClosure {
    /**
     * The array must keep the order target, tracker, user, boxed int, String, JoinPoint that run
     * casts against.
     */
    public UserManagementService$AjcClosure17(Object[] args) {
        super(args);
    }

    /**
     * Unlike the state[0] form, the target is taken from ajc$args[0], so whoever calls run
     * supplies the service instance.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Conversions.intValue turns the boxed slot 3 back into an int; a wrong type in any slot
        // fails its cast.
        UserManagementService.updateUserFriendlyName_aroundBody16((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
