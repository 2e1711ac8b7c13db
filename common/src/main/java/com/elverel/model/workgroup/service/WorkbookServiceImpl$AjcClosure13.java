/*
 * Lets around advice proceed into the getTotalUsedStorage body and return its result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("all")
public class WorkbookServiceImpl$AjcClosure13 extends AroundClosure {
  public WorkbookServiceImpl$AjcClosure13(Object[] _args) {
    super(_args);
  }
  
  public Object run(Object[] _args) {
    Object[] _state = this.state;
    // State slots 1 and 2 hold boxed ints, which Conversions.intValue unboxes before the call.
    Object ret = WorkbookServiceImpl.getTotalUsedStorage_aroundBody12((WorkbookServiceImpl) _args[0], Conversions.intValue(_state[1]), Conversions.intValue(_state[2]));
    return ret;
  }
}
