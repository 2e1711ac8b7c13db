/*
 * Holds captured arguments so around advice can proceed into initializeAndPersist_aroundBody18 and
 * pass back its result.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure19 extends AroundClosure {
  public AsyncJobService$AjcClosure19(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The int result is boxed with Conversions.intObject because run must return an Object.
    return Conversions.intObject(AsyncJobService.initializeAndPersist_aroundBody18((AsyncJobService) args[0], Conversions.intValue(temp[1]), Conversions.intValue(temp[2]), (IAsyncJob.Type) temp[3]));
  }
}
