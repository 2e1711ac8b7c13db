/*
 * Replays a stored updateUserEmail call into updateUserEmail_aroundBody20 when an AspectJ around
 * advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure21 extends AroundClosure {
    /**
     * state keeps the captured arguments; slot 0 is stored but run takes the target from
     * elsewhere.
     */
    public UserManagementService$AjcClosure21(Object[] args) {
        super(args);
    }

    /**
     * The target service is read from ajc$args[0], letting the caller of run choose it, while
     * slots 1 to 5 come from state.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Slot 3 is unboxed to an int by Conversions.intValue before the call.
        UserManagementService.updateUserEmail_aroundBody20((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
