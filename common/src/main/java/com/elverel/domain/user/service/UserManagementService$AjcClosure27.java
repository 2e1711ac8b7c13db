/*
 * Stores the arguments of a deleteGroupInternal call and replays them into
 * deleteGroupInternal_aroundBody26 when an AspectJ around advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure27 extends AroundClosure {
    /**
     * Slots hold target, tracker, user, boxed int and JoinPoint, matching the casts in run.
     */
    public UserManagementService$AjcClosure27(Object[] args) {
        super(args);
    }

    /**
     * The whole call, service instance included, is rebuilt from state; ajc$args plays no part.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.deleteGroupInternal_aroundBody26((UserManagementService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // The void body leaves run to return null.
        return null;
    }
}
