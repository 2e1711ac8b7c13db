/*
 * Lets an around advice resume the void updateUserStartPage_aroundBody130. The service comes from
 * run's _args[0], and the user, int and String come from the captured state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserManagementService$AjcClosure131 extends AroundClosure{
    public UserManagementService$AjcClosure131 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        // state[2] is unboxed with Conversions.intValue because the body's int parameter is
        // primitive.
        UserManagementService.updateUserStartPage_aroundBody130(
            (UserManagementService) _args[0],
            (IAuthenticatedUser)state[1],
            Conversions.intValue(state[2]),
            (String)state[3]
        );
// run must return an Object, and this void body yields none, so it returns null.
return null;
    }
}
