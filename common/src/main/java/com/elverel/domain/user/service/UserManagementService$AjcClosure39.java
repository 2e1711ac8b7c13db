/*
 * Replays a stored updatePassword call into updatePassword_aroundBody38 for an AspectJ around
 * advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure39 extends AroundClosure {
    /**
     * The array holds a service at slot 0, then user, boxed int and three Strings at slots 1 to 5.
     */
    public UserManagementService$AjcClosure39(Object[] args) {
        super(args);
    }

    /**
     * The target comes from ajc$args[0], and unlike its neighbours no JoinPoint is passed to this
     * body.
     */
    public Object run(Object[] ajc$args) {
        Object[] state = this.state;
        // Slot 2, not slot 3, holds the int here, since this call has no tracker argument.
        UserManagementService.updatePassword_aroundBody38((UserManagementService) ajc$args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], (String) state[5]);
        return null;
    }
}
