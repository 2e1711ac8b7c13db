/*
 * Resumes deleteSystemUser_aroundBody112 for an around advice and returns its result. The service
 * is taken from run's _args[0], and the tracker, user, int and JoinPoint from the captured state
 * array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure113 extends AroundClosure{
    public UserManagementService$AjcClosure113 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read, so the caller of run decides which service the body acts on.
        return UserManagementService.deleteSystemUser_aroundBody112(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
    }
}
