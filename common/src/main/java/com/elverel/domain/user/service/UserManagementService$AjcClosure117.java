/*
 * Resumes the void deleteUserForDeleteSite_aroundBody116 for an around advice. The service comes
 * from run's _args[0], and the tracker, user, int and JoinPoint come from the captured state
 * array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure117 extends AroundClosure{
    public UserManagementService$AjcClosure117 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is skipped, so the body acts on whichever service arrives in _args[0].
        UserManagementService.deleteUserForDeleteSite_aroundBody116(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (JoinPoint)state[4]
        );
        // run must return an Object, and the void body gives none, so it returns null.
        return null;
    }
}
