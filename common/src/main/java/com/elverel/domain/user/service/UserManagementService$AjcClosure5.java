/*
 * Lets an AspectJ around advice resume createInitialSiteUsersAndGroups by replaying stored
 * arguments into createInitialSiteUsersAndGroups_aroundBody4 and returning its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure5 extends AroundClosure {
    /**
     * run reads the stored array at slots 1 to 4; slot 0 is stored but not used.
     */
    public UserManagementService$AjcClosure5(Object[] args) {
        super(args);
    }

    /**
     * The target comes from ajc$args[0], so the caller of run supplies the service while state
     * supplies the rest.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Whatever the body returns is handed back unchanged for the advice.
        return UserManagementService.createInitialSiteUsersAndGroups_aroundBody4((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }
}
