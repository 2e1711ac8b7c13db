/*
 * Replays a stored createLocalSystemUser call into createLocalSystemUser_aroundBody54 and passes
 * its result to an AspectJ around advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure55 extends AroundClosure {
    /**
     * run reads this array at slots 1 to 8 and never slot 0.
     */
    public UserManagementService$AjcClosure55(Object[] args) {
        super(args);
    }

    /**
     * The target service comes from ajc$args[0], while the five Strings at slots 3 to 7 come from
     * state.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // The body's return value goes back unchanged as an Object.
        return UserManagementService.createLocalSystemUser_aroundBody54((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (JoinPoint) state[8]);
    }
}
