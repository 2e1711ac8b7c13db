/*
 * Wraps the getCommonTagNames body of TaggingService in an AspectJ around closure.
 */
package com.elverel.model.workgroup.service;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class TaggingService$AjcClosure37 extends AroundClosure {
  public TaggingService$AjcClosure37(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target comes from args[0] of run and the list from state[1]; no join point is passed to
    // this body.
    return TaggingService.getCommonTagNames_aroundBody36((TaggingService)args[0], (List)state[1]);
  }
}
