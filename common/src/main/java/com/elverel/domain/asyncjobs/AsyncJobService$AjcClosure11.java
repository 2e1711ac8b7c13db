/*
 * Holds captured arguments so around advice can proceed into setProgressById_aroundBody10.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure11 extends AroundClosure {
  public AsyncJobService$AjcClosure11(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The service comes from the run argument; both ints are unboxed from state with
    // Conversions.intValue.
    AsyncJobService.setProgressById_aroundBody10((AsyncJobService) args[0], Conversions.intValue(temp[1]), Conversions.intValue(temp[2])); return null;
  }
}
