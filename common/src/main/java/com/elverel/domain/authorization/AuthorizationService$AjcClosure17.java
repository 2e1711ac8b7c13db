/*
 * Lets AspectJ around advice proceed into setPermissionsForResource_aroundBody16, passing the
 * service, pending-items tracker, user, resource type, int value, two sets and the JoinPoint, all
 * read from the state array bound when the closure was built.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure17 extends AroundClosure
{
  public AuthorizationService$AjcClosure17(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // Unlike the closure for aroundBody18, the service is read from state slot 0, so run's args
    // array is not used at all.
    AuthorizationService.setPermissionsForResource_aroundBody16((AuthorizationService)boundState[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], Conversions.intValue(boundState[4]), (Set)boundState[5], (Set)boundState[6], (JoinPoint)boundState[7]);
    // The body returns nothing, so null is handed back to the advice.
    return null;
  }
}
