/*
 * Stores the arguments of a createLocalUser call and replays them into
 * createLocalUser_aroundBody56, returning its result to an AspectJ around advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure57 extends AroundClosure {
    /**
     * Slots are target, tracker, user, five Strings, SiteRole, Boolean and JoinPoint.
     */
    public UserManagementService$AjcClosure57(Object[] args) {
        super(args);
    }

    /**
     * Every argument, the service in slot 0 included, comes from state; ajc$args is ignored.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Slot 9 is cast to Boolean, not unboxed, so it reaches the body as an object and a null
        // in it stays null.
        return UserManagementService.createLocalUser_aroundBody56((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (IUser.SiteRole) state[8], (Boolean) state[9], (JoinPoint) state[10]);
    }
}
