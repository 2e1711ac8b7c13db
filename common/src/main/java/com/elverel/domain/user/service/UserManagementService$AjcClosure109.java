/*
 * Resumes updateUserAdminStatus_aroundBody108 for an around advice and returns its result. The
 * service comes from run's _args[0], and the tracker, user, int, boolean and JoinPoint come from
 * the captured state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure109 extends AroundClosure{
    public UserManagementService$AjcClosure109 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is skipped, so changing _args[0] in the call to run changes which service the
        // body acts on.
        return UserManagementService.updateUserAdminStatus_aroundBody108(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            Conversions.booleanValue(state[4]),
            (JoinPoint)state[5]
        );
    }
}
