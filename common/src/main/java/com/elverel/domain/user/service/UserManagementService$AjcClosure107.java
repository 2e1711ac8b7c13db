/*
 * Resumes updateUserAdminStatus_aroundBody106 for an around advice and returns its result
 * unchanged. All six arguments come from the array captured at construction, with the service at
 * state[0] and the JoinPoint at state[5].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure107 extends AroundClosure{
    public UserManagementService$AjcClosure107 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // run's _args is not read. state[3] and state[4] are unboxed to int and boolean through
        // Conversions to match the body's primitive parameters.
        return UserManagementService.updateUserAdminStatus_aroundBody106(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            Conversions.booleanValue(state[4]),
            (JoinPoint)state[5]
        );
    }
}
