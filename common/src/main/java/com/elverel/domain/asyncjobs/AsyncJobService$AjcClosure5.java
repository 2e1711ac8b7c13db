/*
 * Holds captured arguments so around advice can proceed into getLastActiveJobByType_aroundBody4
 * and return the job it finds.
 */
package com.elverel.domain.asyncjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class AsyncJobService$AjcClosure5 extends AroundClosure {
  public AsyncJobService$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    return AsyncJobService.getLastActiveJobByType_aroundBody4((AsyncJobService) args[0], (IAuthenticatedUser) temp[1], (IAsyncJob.Type) temp[2]);
  }
}
