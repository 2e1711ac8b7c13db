/*
 * Lets AspectJ around advice proceed into addPermissionTemplates_aroundBody30, passing the
 * service, tracker, user, project, set, template type and JoinPoint, all read from the state array
 * bound when the closure was built.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IProject;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthorizationService$AjcClosure31 extends AroundClosure
{
  public AuthorizationService$AjcClosure31(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service is read from state slot 0, so run's args are unused, and no slot needs unboxing.
    AuthorizationService.addPermissionTemplates_aroundBody30((AuthorizationService)boundState[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IProject)boundState[3], (Set)boundState[4], (IPermissionTemplate.TemplateType)boundState[5], (JoinPoint)boundState[6]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
