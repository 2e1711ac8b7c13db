/*
 * Carries a createLocalSystemUser call so an AspectJ around advice can resume it through
 * createLocalSystemUser_aroundBody52 and receive its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure53 extends AroundClosure {
    /**
     * Slots are target, tracker, user, five Strings and JoinPoint.
     */
    public UserManagementService$AjcClosure53(Object[] args) {
        super(args);
    }

    /**
     * All arguments, including the service in slot 0, come from stored state; ajc$args is unused.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // No primitive appears, so every slot is a plain cast, and the body's result is returned.
        return UserManagementService.createLocalSystemUser_aroundBody52((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (JoinPoint) state[8]);
    }
}
