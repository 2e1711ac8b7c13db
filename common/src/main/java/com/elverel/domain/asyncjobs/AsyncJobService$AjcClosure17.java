/*
 * Holds captured arguments so around advice can proceed into setDetailedStatusById_aroundBody16,
 * with the id and status text from state.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AsyncJobService$AjcClosure17 extends AroundClosure {
  public AsyncJobService$AjcClosure17(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AsyncJobService.setDetailedStatusById_aroundBody16((AsyncJobService) args[0], Conversions.intValue(temp[1]), (String) temp[2]); return null;
  }
}
