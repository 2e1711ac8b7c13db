/*
 * Lets AspectJ around advice proceed into addPermissionTemplates_aroundBody32 with the tracker,
 * user, project, set, template type and JoinPoint held in the state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.content.IProject;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthorizationService$AjcClosure33 extends AroundClosure
{
  public AuthorizationService$AjcClosure33(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0] instead of state slot 0, which is the difference from
    // the aroundBody30 closure.
    AuthorizationService.addPermissionTemplates_aroundBody32((AuthorizationService)args[0], (IPendingItemsTracker)boundState[1], (IAuthenticatedUser)boundState[2], (IProject)boundState[3], (Set)boundState[4], (IPermissionTemplate.TemplateType)boundState[5], (JoinPoint)boundState[6]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
