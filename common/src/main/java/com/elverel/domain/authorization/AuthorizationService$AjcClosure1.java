/*
 * Lets AspectJ around advice proceed into getUserAllowedCapabilitiesForView_aroundBody0 using the
 * view, workbook and user held in the array bound when the closure was built.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class AuthorizationService$AjcClosure1 extends AroundClosure
{
  public AuthorizationService$AjcClosure1(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service is taken from run's args[0], so state slot 0 is not read here.
    return AuthorizationService.getUserAllowedCapabilitiesForView_aroundBody0((AuthorizationService)args[0], (View)boundState[1], (Workbook)boundState[2], (IUser)boundState[3]);
  }
}
