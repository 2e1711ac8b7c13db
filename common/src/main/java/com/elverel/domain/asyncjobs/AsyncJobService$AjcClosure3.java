/*
 * Lets around advice proceed into cleanupDeadJobs_aroundBody2, with the service from the run
 * argument and the job type from state.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;

public class AsyncJobService$AjcClosure3 extends AroundClosure {
  public AsyncJobService$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AsyncJobService.cleanupDeadJobs_aroundBody2((AsyncJobService) args[0], (IAsyncJob.Type) temp[1]); return null;
  }
}
