/*
 * Lets AspectJ around advice proceed into setPermissionsForResource_aroundBody18 with the tracker,
 * user, resource type, int value, two sets and JoinPoint held in the state array bound at
 * construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure19 extends AroundClosure
{
  public AuthorizationService$AjcClosure19(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0] instead of state slot 0, which is the difference from
    // the aroundBody16 closure.
    AuthorizationService.setPermissionsForResource_aroundBody18((AuthorizationService)args[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), (Set)boundState[5], (Set)boundState[6], (JoinPoint)boundState[7]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
