/*
 * Keeps the arguments of an updateUserSiteRole call and replays them into
 * updateUserSiteRole_aroundBody40, returning its result to an AspectJ around advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure41 extends AroundClosure {
    /**
     * Slots are target, tracker, user, boxed int, SiteRole and JoinPoint, in run's order.
     */
    public UserManagementService$AjcClosure41(Object[] args) {
        super(args);
    }

    /**
     * Every argument, the service in slot 0 as well, is taken from state and ajc$args is ignored.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The result of the body is returned as an Object for the advice to pass on.
        return UserManagementService.updateUserSiteRole_aroundBody40((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (IUser.SiteRole) state[4], (JoinPoint) state[5]);
    }
}
