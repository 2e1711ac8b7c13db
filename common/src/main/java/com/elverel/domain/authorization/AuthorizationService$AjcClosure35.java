/*
 * Lets AspectJ around advice proceed into deletePermissionForResource_aroundBody34, passing the
 * service, tracker, user, resource type, int value, explicit permission and JoinPoint, all taken
 * from the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure35 extends AroundClosure
{
  public AuthorizationService$AjcClosure35(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from state slot 0, and the primitive boolean result is boxed with
    // Conversions.booleanObject because run must return an Object.
    return Conversions.booleanObject(AuthorizationService.deletePermissionForResource_aroundBody34((AuthorizationService)boundState[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), (ExplicitPermission)boundState[5], (JoinPoint)boundState[6]));
  }
}
