/*
 * Holds captured arguments so around advice can proceed into setNotesById_aroundBody14, with the
 * id and notes from state.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure15 extends AroundClosure {
  public AsyncJobService$AjcClosure15(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AsyncJobService.setNotesById_aroundBody14((AsyncJobService) args[0], Conversions.intValue(temp[1]), (String) temp[2]); return null;
  }
}
