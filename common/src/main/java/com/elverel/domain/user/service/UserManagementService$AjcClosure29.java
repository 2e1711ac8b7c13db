/*
 * Replays a stored deleteGroupInternal call into deleteGroupInternal_aroundBody28 for an AspectJ
 * around advice that proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure29 extends AroundClosure {
    /**
     * state keeps the captured values; run reads slots 1 to 4 and skips slot 0.
     */
    public UserManagementService$AjcClosure29(Object[] args) {
        super(args);
    }

    /**
     * The target comes from ajc$args[0], so the caller of run picks which service runs the body.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.deleteGroupInternal_aroundBody28((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // No value comes back from the body, so null is returned.
        return null;
    }
}
