/*
 * Lets an AspectJ around advice resume updateUserSiteRole by replaying stored arguments into
 * updateUserSiteRole_aroundBody42 and returning what it yields.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure43 extends AroundClosure {
    /**
     * run reads this array at slots 1 to 5; the service stored in slot 0 is not used.
     */
    public UserManagementService$AjcClosure43(Object[] args) {
        super(args);
    }

    /**
     * The target comes from ajc$args[0], so the caller of run decides which service handles the
     * role change.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The SiteRole is cast straight from slot 4, and the body's result is returned unchanged.
        return UserManagementService.updateUserSiteRole_aroundBody42((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (IUser.SiteRole) state[4], (JoinPoint) state[5]);
    }
}
