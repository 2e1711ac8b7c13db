/*
 * Resumes the void initializeInternalSystemUser_aroundBody142 for an around advice. The service
 * (state[0]), tracker, user and JoinPoint all come from the array captured at construction, and
 * run's _args is not read.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure143 extends AroundClosure{
    public UserManagementService$AjcClosure143 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // No Conversions call is needed here, because every argument is an object type.
        UserManagementService.initializeInternalSystemUser_aroundBody142(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            (JoinPoint)state[3]
        );
// run must return an Object, so it returns null for this void body.
return null;
    }
}
