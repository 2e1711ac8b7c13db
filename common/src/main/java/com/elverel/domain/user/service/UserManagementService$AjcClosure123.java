/*
 * Resumes deleteSiteUserOfSystemAdmin_aroundBody122 for an around advice and returns its result.
 * The service (state[0]), tracker, user, int and JoinPoint all come from the array captured at
 * construction, and run's _args is ignored.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure123 extends AroundClosure{
    public UserManagementService$AjcClosure123 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[3] is converted with Conversions.intValue because the body's int parameter is
        // primitive.
        return UserManagementService.deleteSiteUserOfSystemAdmin_aroundBody122(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
    }
}
