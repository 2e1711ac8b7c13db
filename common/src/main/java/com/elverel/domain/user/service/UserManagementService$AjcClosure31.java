/*
 * Keeps the arguments of an updateGroupName call so an AspectJ around advice can later run
 * updateGroupName_aroundBody30 with them.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure31 extends AroundClosure {
    /**
     * The array must hold target, tracker, user, boxed int, name String and JoinPoint, in that
     * order.
     */
    public UserManagementService$AjcClosure31(Object[] args) {
        super(args);
    }

    /**
     * Every value, including the service instance in slot 0, comes from stored state rather than
     * ajc$args.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.updateGroupName_aroundBody30((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        // Because the body is void, run gives null back to the advice.
        return null;
    }
}
