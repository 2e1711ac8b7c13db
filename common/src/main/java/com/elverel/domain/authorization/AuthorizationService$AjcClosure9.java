/*
 * Lets AspectJ around advice proceed into createGroupPermission_aroundBody8 with the tracker,
 * authorizable type, three int values, a boolean and the JoinPoint held in the state array bound
 * at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure9 extends AroundClosure
{
  public AuthorizationService$AjcClosure9(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service comes from run's args[0] instead of state slot 0, which is what separates this
    // closure from the aroundBody6 one.
    AuthorizationService.createGroupPermission_aroundBody8((AuthorizationService)args[0], (IPendingItemsTracker)boundState[1], (IPermission.AuthorizableType)boundState[2], Conversions.intValue(boundState[3]), Conversions.intValue(boundState[4]), Conversions.intValue(boundState[5]), Conversions.booleanValue(boundState[6]), (JoinPoint)boundState[7]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
