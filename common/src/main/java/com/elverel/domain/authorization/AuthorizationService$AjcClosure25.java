/*
 * Lets AspectJ around advice proceed into
 * createDefaultPermissionsForNewDefaultProject_aroundBody24 with the user and two int values held
 * in the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure25 extends AroundClosure
{
  public AuthorizationService$AjcClosure25(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0], and state slots 2 and 3 are unboxed with
    // Conversions.intValue.
    AuthorizationService.createDefaultPermissionsForNewDefaultProject_aroundBody24((AuthorizationService)args[0], (IAuthenticatedUser)boundState[1], Conversions.intValue(boundState[2]), Conversions.intValue(boundState[3]));
    // The body returns nothing, so null is returned.
    return null;
  }
}
