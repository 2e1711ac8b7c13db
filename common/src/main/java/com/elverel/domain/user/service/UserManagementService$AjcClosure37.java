/*
 * Lets an AspectJ around advice resume updateUsersGroupMembership by replaying stored arguments
 * into updateUsersGroupMembership_aroundBody36.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure37 extends AroundClosure {
    /**
     * run reads this array at slots 1 to 6, never slot 0.
     */
    public UserManagementService$AjcClosure37(Object[] args) {
        super(args);
    }

    /**
     * The target service is taken from ajc$args[0], while the three raw Sets and the other values
     * come from state.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.updateUsersGroupMembership_aroundBody36((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (Set) state[3], (Set) state[4], (Set) state[5], (JoinPoint) state[6]);
        // A void body means null goes back to the advice.
        return null;
    }
}
