/*
 * Resumes the task failure count update body for around advice, taking the target service from
 * run's arguments and the count and flag from captured state.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VqlSessionService$AjcClosure5 extends AroundClosure {
 
  public VqlSessionService$AjcClosure5(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Conversions.booleanValue turns the stored flag object back into a primitive boolean; no join
    // point is passed on.
    VqlSessionService.updateTaskFailureCount_aroundBody4(((VqlSessionService) args[0]), ((Integer) state[1]), Conversions.booleanValue(state[2]));
    return null;
  }
}
