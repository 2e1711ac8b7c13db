/*
 * Replays a stored updateGroupName call into updateGroupName_aroundBody32 when an AspectJ around
 * advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure33 extends AroundClosure {
    /**
     * The stored array is read at slots 1 to 5 by run; slot 0 stays unused.
     */
    public UserManagementService$AjcClosure33(Object[] args) {
        super(args);
    }

    /**
     * The service comes from ajc$args[0], so the caller of run supplies the target while state
     * supplies the rest.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Slot 3 is turned back into an int by Conversions.intValue.
        UserManagementService.updateGroupName_aroundBody32((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
