/*
 * Lets an around advice resume the void updateUserLocale_aroundBody126. The service comes from
 * run's _args[0], and the user, int and String come from the captured state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure127 extends AroundClosure{
    public UserManagementService$AjcClosure127 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[2] is unboxed with Conversions.intValue for the body's primitive int.
        UserManagementService.updateUserLocale_aroundBody126(
            (UserManagementService) _args[0],
            (IAuthenticatedUser)state[1],
            Conversions.intValue(state[2]),
            (String)state[3]
        );
// run must return an Object, so it returns null for this void body.
return null;
    }
}
