/*
 * Lets AspectJ around advice proceed into assignPermissionsToContents_aroundBody40, passing the
 * service, tracker, user, resource type, list, set and JoinPoint, all read from the state array
 * bound when the closure was built.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthorizationService$AjcClosure41 extends AroundClosure
{
  public AuthorizationService$AjcClosure41(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service is read from state slot 0, so run's args array is not used, unlike the
    // aroundBody42 closure.
    AuthorizationService.assignPermissionsToContents_aroundBody40((AuthorizationService)boundState[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], (List)boundState[4], (Set)boundState[5], (JoinPoint)boundState[6]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
