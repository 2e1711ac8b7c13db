/*
 * Resumes updateUser_aroundBody12 for an around advice and returns its result. The service is
 * taken from run's _args[0], and the remaining nine arguments, from the tracker at state[1] to the
 * JoinPoint at state[10], come from the captured array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure13 extends AroundClosure{
    public UserManagementService$AjcClosure13 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read. Only state[4] is unboxed, to int, while state[7] stays a nullable
        // Boolean.
        return UserManagementService.updateUser_aroundBody12(
            (UserManagementService) _args[0],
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
