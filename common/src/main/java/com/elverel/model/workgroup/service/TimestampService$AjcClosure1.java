/*
 * Wraps the getTimestampCurrent body of TimestampService in an AspectJ around closure.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class TimestampService$AjcClosure1 extends AroundClosure {
  public TimestampService$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target comes from args[0] of run; the body takes no other input.
    return TimestampService.getTimestampCurrent_aroundBody0((TimestampService)args[0]);
  }
}
