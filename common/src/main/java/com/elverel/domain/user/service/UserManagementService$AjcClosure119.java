/*
 * Resumes deleteUser_aroundBody118 for an around advice and returns its result. The service
 * (state[0]), tracker, user, int and JoinPoint all come from the array captured at construction,
 * and run's _args is not read.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure119 extends AroundClosure{
    public UserManagementService$AjcClosure119 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[3] is unboxed with Conversions.intValue because the body takes a primitive int.
        return UserManagementService.deleteUser_aroundBody118(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
    }
}
