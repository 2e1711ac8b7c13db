/*
 * Lets an around advice resume the void updateDisplayMode_aroundBody136. The service comes from
 * run's _args[0], and the user and the IUserPref.DisplayMode value come from the captured state
 * array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserPref;

import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure137 extends AroundClosure{
    public UserManagementService$AjcClosure137 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // No Conversions call is needed here, because every argument is an object type.
        UserManagementService.updateDisplayMode_aroundBody136(
            (UserManagementService) _args[0],
            (IAuthenticatedUser)state[1],
            (IUserPref.DisplayMode)state[2]
        );
// The body returns nothing, so run returns null.
return null;
    }
}
