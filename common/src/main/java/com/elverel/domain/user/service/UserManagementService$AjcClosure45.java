/*
 * Stores the arguments of an updateGroupMinimumSiteRole call and replays them into
 * updateGroupMinimumSiteRole_aroundBody44 when an AspectJ around advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure45 extends AroundClosure {
    /**
     * Expected order is target, tracker, user, boxed int, SiteRole and JoinPoint.
     */
    public UserManagementService$AjcClosure45(Object[] args) {
        super(args);
    }

    /**
     * All arguments, the service at slot 0 included, come from stored state; ajc$args is not read.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Conversions.intValue unboxes slot 3, and a value of the wrong type in any slot fails its
        // cast here.
        UserManagementService.updateGroupMinimumSiteRole_aroundBody44((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (IUser.SiteRole) state[4], (JoinPoint) state[5]);
        // The body is void, so the advice gets null.
        return null;
    }
}
