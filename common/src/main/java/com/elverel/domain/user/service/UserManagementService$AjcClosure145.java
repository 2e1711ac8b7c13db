/*
 * Resumes the void initializeInternalSystemUser_aroundBody144 for an around advice. The service
 * comes from run's _args[0], and the tracker, user and JoinPoint come from the captured state
 * array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure145 extends AroundClosure{
    public UserManagementService$AjcClosure145 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read, so the caller of run chooses the service. The other arguments are
        // plain casts with no unboxing.
        UserManagementService.initializeInternalSystemUser_aroundBody144(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            (JoinPoint)state[3]
        );
// The body returns nothing, so run returns null.
return null;
    }
}
