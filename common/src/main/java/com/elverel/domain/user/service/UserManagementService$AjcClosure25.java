/*
 * Lets an AspectJ around advice resume a deleteGroup call by replaying stored arguments into
 * deleteGroup_aroundBody24.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure25 extends AroundClosure {
    /**
     * The array becomes state, read by run at slots 1 to 4; slot 0 is not used here.
     */
    public UserManagementService$AjcClosure25(Object[] args) {
        super(args);
    }

    /**
     * The service instance is taken from ajc$args[0], so the caller of run decides which object
     * the body acts on.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        UserManagementService.deleteGroup_aroundBody24((UserManagementService) ajc$args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // run returns null because the body is void.
        return null;
    }
}
