/*
 * Lets an around advice resume createHiddenSiteUserForSystemAdmin_aroundBody0 through run and
 * returns its result. The service comes from run's _args[0], and the other arguments come from the
 * array given to the constructor.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure1 extends AroundClosure{
    /**
     * AroundClosure keeps this array as state, and run reads it back.
     */
    public UserManagementService$AjcClosure1 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[0] is not read. state[4] is unboxed with Conversions.intValue because the body
        // takes a primitive int.
        return UserManagementService.createHiddenSiteUserForSystemAdmin_aroundBody0(
            (UserManagementService) _args[0],
            (IPendingItemsTracker)state[1],
            (IAuthenticatedUser)state[2],
            (String)state[3],
            Conversions.intValue(state[4])
        );
    }
}
