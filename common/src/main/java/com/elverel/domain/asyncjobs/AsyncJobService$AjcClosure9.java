/*
 * Holds captured arguments so around advice can proceed into recordJobFinish_aroundBody8.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure9 extends AroundClosure {
  public AsyncJobService$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The service comes from the run argument; the id and the success flag are unboxed from state,
    // and the note is passed as is.
    AsyncJobService.recordJobFinish_aroundBody8((AsyncJobService) args[0], Conversions.intValue(temp[1]), Conversions.booleanValue(temp[2]), (String) temp[3]); return null;
  }
}
