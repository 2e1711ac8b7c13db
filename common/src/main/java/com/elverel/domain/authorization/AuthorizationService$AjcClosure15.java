/*
 * Lets AspectJ around advice proceed into fetchPermissionTemplates_aroundBody14 with the user,
 * template type and int value bound in state at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure15 extends AroundClosure
{
  public AuthorizationService$AjcClosure15(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0], and the body's result is returned to the advice
    // unchanged.
    return AuthorizationService.fetchPermissionTemplates_aroundBody14((AuthorizationService)args[0], (IAuthenticatedUser)boundState[1], (IPermissionTemplate.TemplateType)boundState[2], Conversions.intValue(boundState[3]));
  }
}
