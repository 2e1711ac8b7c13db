/*
 * Lets AspectJ around advice proceed into impersonateUserAsSystemAdmin_aroundBody38 with the user,
 * Integer and String bound in state at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class AuthorizationService$AjcClosure39 extends AroundClosure
{
  public AuthorizationService$AjcClosure39(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The Integer is cast rather than unboxed, so a null in state reaches the body as null.
    return AuthorizationService.impersonateUserAsSystemAdmin_aroundBody38((AuthorizationService)args[0], (IAuthenticatedUser)boundState[1], (Integer)boundState[2], (String)boundState[3]);
  }
}
