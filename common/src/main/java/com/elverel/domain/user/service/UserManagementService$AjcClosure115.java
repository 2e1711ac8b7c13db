/*
 * Resumes the void deleteUserForDeleteSite_aroundBody114 for an around advice. The service
 * (state[0]), tracker, user, int and JoinPoint all come from the array captured at construction,
 * and run's _args is not read.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure115 extends AroundClosure{
    public UserManagementService$AjcClosure115 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[3] goes through Conversions.intValue because the body's int parameter is
        // primitive.
        UserManagementService.deleteUserForDeleteSite_aroundBody114(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
        // The body returns nothing, but run must return an Object, so it returns null.
        return null;
    }
}
