/*
 * Lets AspectJ around advice proceed into addPermissionsForResource_aroundBody26, passing the
 * service, tracker, user, resource type, int value, set and JoinPoint, all read from the state
 * array bound when the closure was built.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure27 extends AroundClosure
{
  public AuthorizationService$AjcClosure27(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service is read from state slot 0, so run's args array is not consulted, unlike the
    // aroundBody28 closure.
    AuthorizationService.addPermissionsForResource_aroundBody26((AuthorizationService)boundState[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), (Set)boundState[5], (JoinPoint)boundState[6]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
