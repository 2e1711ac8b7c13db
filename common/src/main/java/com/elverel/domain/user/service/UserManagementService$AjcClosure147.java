/*
 * Resumes the void setGuestUserEnabled_aroundBody146 for an around advice. The service (state[0]),
 * tracker, user, boolean and JoinPoint all come from the array captured at construction, and run's
 * _args is not read.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure147 extends AroundClosure{
    public UserManagementService$AjcClosure147 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[3] goes through Conversions.booleanValue because the body takes a primitive
        // boolean, while the array can hold only objects.
        UserManagementService.setGuestUserEnabled_aroundBody146(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.booleanValue(state[3]),
            (JoinPoint)state[4]
        );
// run must return an Object, and the void body gives none, so it returns null.
return null;
    }
}
