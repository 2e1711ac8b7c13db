/*
 * Holds captured arguments so around advice can proceed into addNoteById_aroundBody12, with the id
 * and note from state.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure13 extends AroundClosure {
  public AsyncJobService$AjcClosure13(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AsyncJobService.addNoteById_aroundBody12((AsyncJobService) args[0], Conversions.intValue(temp[1]), (String) temp[2]); return null;
  }
}
