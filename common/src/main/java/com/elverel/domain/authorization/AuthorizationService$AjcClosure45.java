/*
 * Lets AspectJ around advice proceed into setDefaultPermissions_aroundBody44 with the user,
 * resource type and three int values held in the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure45 extends AroundClosure
{
  public AuthorizationService$AjcClosure45(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0], and state slots 2, 4 and 5 are unboxed with
    // Conversions.intValue.
    AuthorizationService.setDefaultPermissions_aroundBody44((AuthorizationService)args[0], (IAuthenticatedUser)boundState[1], Conversions.intValue(boundState[2]), (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), Conversions.intValue(boundState[5]));
    // The body returns nothing, so null is returned.
    return null;
  }
}
