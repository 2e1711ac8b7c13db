/*
 * Wraps the getTimestampBackward body of TimestampService in an AspectJ around closure.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.util.TimeInterval;

import org.aspectj.runtime.internal.AroundClosure;

public class TimestampService$AjcClosure5 extends AroundClosure {
  public TimestampService$AjcClosure5(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The service comes from the arguments passed to run, and the interval from state[1], where
    // getTimestampBackward stored it.
    return TimestampService.getTimestampBackward_aroundBody4((TimestampService)args[0], (TimeInterval)state[1]);
  }
}
