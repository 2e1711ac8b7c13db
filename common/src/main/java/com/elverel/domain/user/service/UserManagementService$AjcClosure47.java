/*
 * Replays a stored updateGroupMinimumSiteRole call into updateGroupMinimumSiteRole_aroundBody46
 * for an AspectJ around advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure47 extends AroundClosure {
    /**
     * The array becomes state, which run reads at slots 1 to 5 only.
     */
    public UserManagementService$AjcClosure47(Object[] args) {
        super(args);
    }

    /**
     * The service instance is drawn from ajc$args[0], letting the caller of run choose the target.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Slot 3 is unboxed to an int and slot 4 is cast to SiteRole before the call.
        UserManagementService.updateGroupMinimumSiteRole_aroundBody46((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (IUser.SiteRole) state[4], (JoinPoint) state[5]);
        // No result exists, so null is returned.
        return null;
    }
}
