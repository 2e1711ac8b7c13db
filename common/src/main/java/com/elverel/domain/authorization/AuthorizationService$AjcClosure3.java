/*
 * Lets AspectJ around advice proceed into createUserPermission_aroundBody2, passing the service,
 * tracker, authorizable type, three int values, a boolean and the JoinPoint, all taken from the
 * state array bound at construction.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuthorizationService$AjcClosure3 extends AroundClosure
{
  public AuthorizationService$AjcClosure3(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] boundState = this.state;
    // The service is read from state slot 0, and the ints and the boolean are unboxed through
    // Conversions.
    AuthorizationService.createUserPermission_aroundBody2((AuthorizationService)boundState[0], (IPendingItemsTracker)boundState[1], (IPermission.AuthorizableType)boundState[2], Conversions.intValue(boundState[3]), Conversions.intValue(boundState[4]), Conversions.intValue(boundState[5]), Conversions.booleanValue(boundState[6]), (JoinPoint)boundState[7]);
    // The body returns nothing, so null is returned.
    return null;
  }
}
