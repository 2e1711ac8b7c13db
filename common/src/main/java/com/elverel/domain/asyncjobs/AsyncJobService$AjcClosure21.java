/*
 * Holds captured arguments so around advice can proceed into recordJobStart_aroundBody20 with the
 * user and job type from state.
 */
package com.elverel.domain.asyncjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure21 extends AroundClosure {
  public AsyncJobService$AjcClosure21(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The int result is boxed with Conversions.intObject because run must return an Object.
    return Conversions.intObject(AsyncJobService.recordJobStart_aroundBody20((AsyncJobService) args[0], (IAuthenticatedUser) temp[1], (IAsyncJob.Type) temp[2]));
  }
}
