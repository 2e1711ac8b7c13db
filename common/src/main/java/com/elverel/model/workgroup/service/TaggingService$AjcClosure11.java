/*
 * Wraps the Workbook removeTags body of TaggingService in an AspectJ around closure, which runs
 * the body when run is called.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure11 extends AroundClosure {
  public TaggingService$AjcClosure11(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The TaggingService target is read from the arguments passed to run, while the tracker,
    // workbook and join point come from the stored state; the int result is boxed to an Integer.
    return Conversions.intObject(TaggingService.removeTags_aroundBody10((TaggingService)args[0], (IPendingItemsTracker)state[1], (Workbook)state[2], (JoinPoint)state[3]));
  }
}
