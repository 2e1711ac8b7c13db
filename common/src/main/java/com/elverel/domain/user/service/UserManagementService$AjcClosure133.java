/*
 * Resumes the void updateSiteUserDomain_aroundBody132 for an around advice. All eight arguments
 * come from the array captured at construction: the service at state[0], the tracker, the user, an
 * int, four Strings, and the JoinPoint at state[8]. run's _args is not read.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure133 extends AroundClosure{
    public UserManagementService$AjcClosure133 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[3] is the only primitive argument, so only it goes through Conversions.intValue.
        UserManagementService.updateSiteUserDomain_aroundBody132(
            (UserManagementService) state[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            Conversions.intValue(state[3]),
            (String)state[4],
            (String)state[5],
            (String)state[6],
            (String)state[7],
            (JoinPoint)state[8]
        );
// The body is void, so run returns null.
return null;
    }
}
