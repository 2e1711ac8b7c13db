/*
 * Lets around advice proceed into deleteOldJobs_aroundBody0 on the service given as the first run
 * argument, returning null.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;

public class AsyncJobService$AjcClosure1 extends AroundClosure {
  public AsyncJobService$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AsyncJobService.deleteOldJobs_aroundBody0((AsyncJobService) args[0]); return null;
  }
}
