/*
 * Lets AspectJ around advice proceed into addPermissionsForResource_aroundBody28 with the tracker,
 * user, resource type, int value, set and JoinPoint held in the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure29 extends AroundClosure
{
  public AuthorizationService$AjcClosure29(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0] instead of state slot 0, which is what separates this
    // closure from the aroundBody26 one.
    AuthorizationService.addPermissionsForResource_aroundBody28((AuthorizationService)args[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), (Set)boundState[5], (JoinPoint)boundState[6]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
