/*
 * Lets AspectJ around advice proceed into assignPermissionsToContents_aroundBody42 with the
 * tracker, user, resource type, list, set and JoinPoint held in the state array bound at
 * construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthorizationService$AjcClosure43 extends AroundClosure
{
  public AuthorizationService$AjcClosure43(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0] instead of state slot 0, which is what separates this
    // closure from the aroundBody40 one.
    AuthorizationService.assignPermissionsToContents_aroundBody42((AuthorizationService)args[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IResource.Type)boundState[3], (List)boundState[4], (Set)boundState[5], (JoinPoint)boundState[6]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
