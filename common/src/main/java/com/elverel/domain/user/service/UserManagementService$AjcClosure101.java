/*
 * Lets an around advice resume ensureSystemAdminsHaveSiteMembership_aroundBody100. The service
 * comes from run's _args[0] and the authenticated user from state[1].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure101 extends AroundClosure{
    public UserManagementService$AjcClosure101 (Object[] _args) { super(_args); }
    
    public Object run(Object[] _args) {
        Object[] state = (Object[])this.state;
        UserManagementService.ensureSystemAdminsHaveSiteMembership_aroundBody100(
            (UserManagementService) _args[0],
            (IAuthenticatedUser)state[1]
        );
// The body is void, but run must return an Object, so it returns null.
return null;
    }
}
