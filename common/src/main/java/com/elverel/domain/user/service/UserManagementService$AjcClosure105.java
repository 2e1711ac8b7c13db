/*
 * Resumes updateSystemUserAdminStatus_aroundBody104 for an around advice and returns its result.
 * The service comes from run's _args[0], and the tracker, user, int, boolean and JoinPoint come
 * from the array captured at construction.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure105 extends AroundClosure{
    public UserManagementService$AjcClosure105 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read, so the body acts on whichever service the caller of run puts in
        // _args[0].
        return UserManagementService.updateSystemUserAdminStatus_aroundBody104(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            Conversions.booleanValue(state[4]),
            (JoinPoint)state[5]
        );
    }
}
