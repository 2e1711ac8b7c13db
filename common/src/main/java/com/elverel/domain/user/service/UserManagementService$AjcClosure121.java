/*
 * Resumes deleteUser_aroundBody120 for an around advice and returns its result. The service is
 * taken from run's _args[0], and the tracker, user, int and JoinPoint from the captured state
 * array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure121 extends AroundClosure{
    public UserManagementService$AjcClosure121 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read, so the caller of run chooses which service the body acts on.
        return UserManagementService.deleteUser_aroundBody120(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
    }
}
