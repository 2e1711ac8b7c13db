/*
 * Resumes updateUser_aroundBody10 for an around advice and returns its result. All ten arguments
 * are rebuilt from the array captured at construction, from the service at state[0] to the
 * JoinPoint at state[10]. run's own _args is not read.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure11 extends AroundClosure{
    public UserManagementService$AjcClosure11 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // Only state[4] goes through Conversions.intValue, because it is the sole primitive
        // parameter. state[7] stays a boxed Boolean, so a null there reaches the body as null.
        return UserManagementService.updateUser_aroundBody10(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            (String)state[3],
            Conversions.intValue(state[4]),
            (String)state[5],
            (String)state[6],
            (Boolean)state[7],
            (IUser.SiteRole)state[8],
            (String)state[9],
            (JoinPoint)state[10]
        );
    }
}
