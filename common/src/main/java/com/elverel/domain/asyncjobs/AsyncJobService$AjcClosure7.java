/*
 * Holds captured arguments so around advice can proceed into findById_aroundBody6 and return its
 * result.
 */
package com.elverel.domain.asyncjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure7 extends AroundClosure {
  public AsyncJobService$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The service comes from the run argument, the user from state, and the id is unboxed from
    // state.
    return AsyncJobService.findById_aroundBody6((AsyncJobService) args[0], (IAuthenticatedUser) temp[1], Conversions.intValue(temp[2]));
  }
}
