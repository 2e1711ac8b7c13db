/*
 * Wraps the getTimestampForward body of TimestampService in an AspectJ around closure.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.util.TimeInterval;

import org.aspectj.runtime.internal.AroundClosure;

public class TimestampService$AjcClosure3 extends AroundClosure {
  public TimestampService$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The service comes from the arguments passed to run, and the interval from state[1], where
    // getTimestampForward stored it.
    return TimestampService.getTimestampForward_aroundBody2((TimestampService)args[0], (TimeInterval)state[1]);
  }
}
