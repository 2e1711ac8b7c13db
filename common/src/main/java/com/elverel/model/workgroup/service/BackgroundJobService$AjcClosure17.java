/*
 * Wraps a call to setProgressById_aroundBody16 as an AspectJ around closure: run takes the service
 * from args[0] and the user and two int values from the stored state, then returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BackgroundJobService$AjcClosure17
  extends AroundClosure
{
  public BackgroundJobService$AjcClosure17(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    // Conversions.intValue unboxes the stored wrapper objects into the int parameters.
    BackgroundJobService service = (BackgroundJobService)args[0];IAuthenticatedUser user = (IAuthenticatedUser)state[1];int first = Conversions.intValue(state[2]);int second = Conversions.intValue(state[3]);
    BackgroundJobService.setProgressById_aroundBody16(service, user, first, second);
    return null;
  }
}
