/*
 * Keeps the arguments of an updateUserEmail call so an AspectJ around advice can later run
 * updateUserEmail_aroundBody18 with them.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure19 extends AroundClosure {
    /**
     * Slots are target, tracker, user, boxed int, email String and JoinPoint, in the order run
     * reads them.
     */
    public UserManagementService$AjcClosure19(Object[] args) {
        super(args);
    }

    /**
     * All six values, the service instance too, come from stored state; ajc$args is not read.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.updateUserEmail_aroundBody18((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        // Nothing is produced by the body, so the advice receives null.
        return null;
    }
}
