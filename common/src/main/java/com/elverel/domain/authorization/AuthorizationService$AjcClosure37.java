/*
 * Lets AspectJ around advice proceed into deletePermissionForResource_aroundBody36 with the
 * tracker, user, resource type, int value, explicit permission and JoinPoint held in the state
 * array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure37 extends AroundClosure
{
  public AuthorizationService$AjcClosure37(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0], and the boolean result is boxed with
    // Conversions.booleanObject so run can return it as an Object.
    return Conversions.booleanObject(AuthorizationService.deletePermissionForResource_aroundBody36((AuthorizationService)args[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), (ExplicitPermission)boundState[5], (JoinPoint)boundState[6]));
  }
}
