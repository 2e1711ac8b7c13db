/*
 * Lets an AspectJ around advice resume createLocalUser by replaying stored arguments into
 * createLocalUser_aroundBody58 and returning its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure59 extends AroundClosure {
    /**
     * state keeps the captured values, read by run at slots 1 to 10; slot 0 goes unused.
     */
    public UserManagementService$AjcClosure59(Object[] args) {
        super(args);
    }

    /**
     * The service instance is taken from ajc$args[0], so the caller of run picks the target.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The Boolean in slot 9 is passed as a wrapper rather than a primitive, and the body's
        // result is returned unchanged.
        return UserManagementService.createLocalUser_aroundBody58((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (IUser.SiteRole) state[8], (Boolean) state[9], (JoinPoint) state[10]);
    }
}
