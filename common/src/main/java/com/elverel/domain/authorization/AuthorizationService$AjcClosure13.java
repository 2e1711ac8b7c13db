/*
 * Lets AspectJ around advice proceed into deletePermissionsForGrantee_aroundBody12 with the user,
 * grantee type and int value from the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure13 extends AroundClosure
{
  public AuthorizationService$AjcClosure13(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0], and state slot 3 is unboxed through
    // Conversions.intValue.
    AuthorizationService.deletePermissionsForGrantee_aroundBody12((AuthorizationService)args[0], (IAuthenticatedUser)boundState[1], (IPermission.GranteeType)boundState[2], Conversions.intValue(boundState[3]));
    // The wrapped body returns nothing, so null is handed back.
    return null;
  }
}
