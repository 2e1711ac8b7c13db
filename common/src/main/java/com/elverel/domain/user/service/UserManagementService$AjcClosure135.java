/*
 * Resumes the void updateSiteUserDomain_aroundBody134 for an around advice. The service comes from
 * run's _args[0], and the tracker, user, int, four Strings and JoinPoint come from the captured
 * state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure135 extends AroundClosure{
    public UserManagementService$AjcClosure135 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read, so the caller of run picks the service. state[3] is unboxed to int
        // because the body takes a primitive.
        UserManagementService.updateSiteUserDomain_aroundBody134(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (String)state[4],
            (String)state[5],
            (String)state[6],
            (String)state[7],
            (JoinPoint)state[8]
        );
// run must return an Object, so it returns null for this void body.
return null;
    }
}
