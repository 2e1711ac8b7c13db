/*
 * Resumes the void unlicenseUsersExceedingSiteQuota_aroundBody140 for an around advice. The
 * service is taken from run's _args[0], and the tracker, user, int and JoinPoint from the captured
 * state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure141 extends AroundClosure{
    public UserManagementService$AjcClosure141 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is skipped, so the body acts on whichever service the caller of run passes in
        // _args[0].
        UserManagementService.unlicenseUsersExceedingSiteQuota_aroundBody140(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
// The body is void, so run returns null.
return null;
    }
}
