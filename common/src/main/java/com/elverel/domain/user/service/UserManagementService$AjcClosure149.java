/*
 * Lets an AspectJ around advice resume a pending setGuestUserEnabled_aroundBody148 call by storing
 * its arguments and replaying them in run.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure149 extends AroundClosure {
    /**
     * args becomes the inherited state array that run reads, so its slot order must match the
     * casts in run.
     */
    public UserManagementService$AjcClosure149(Object[] args) {
        super(args);
    }

    /**
     * The service instance comes from ajc$args[0] rather than state[0], so the caller of run picks
     * the target.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Conversions.booleanValue unboxes the captured Boolean in slot 3 into the primitive the
        // body takes.
        UserManagementService.setGuestUserEnabled_aroundBody148((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
