/*
 * Resumes updateSystemUserAdminStatus_aroundBody102 for an around advice and returns its result
 * unchanged. All six arguments are rebuilt from the array captured at construction, with the
 * service at state[0] and the JoinPoint at state[5].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure103 extends AroundClosure{
    public UserManagementService$AjcClosure103 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // The _args passed to run is not read. state[3] becomes an int and state[4] a boolean
        // through Conversions, because the array holds only objects.
        return UserManagementService.updateSystemUserAdminStatus_aroundBody102(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            Conversions.booleanValue(state[4]),
            (JoinPoint)state[5]
        );
    }
}
