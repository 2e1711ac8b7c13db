/*
 * Lets AspectJ around advice proceed into deletePermissionsForResource_aroundBody10 with the user,
 * resource type and int value held in the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure11 extends AroundClosure
{
  public AuthorizationService$AjcClosure11(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0], and the int is unboxed from state with
    // Conversions.intValue.
    AuthorizationService.deletePermissionsForResource_aroundBody10((AuthorizationService)args[0], (IAuthenticatedUser)boundState[1], (IResource.Type)boundState[2], Conversions.intValue(boundState[3]));
    // The wrapped body returns nothing, so run yields null.
    return null;
  }
}
