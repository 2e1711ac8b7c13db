/*
 * Wraps the View removeTags body of TaggingService in an AspectJ around closure that advice runs
 * when it proceeds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure7 extends AroundClosure {
  public TaggingService$AjcClosure7(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target is read from the first argument given to run, and the tracker, view and join
    // point come from state slots 1 to 3; the int result is boxed.
    return Conversions.intObject(TaggingService.removeTags_aroundBody6((TaggingService)args[0], (IPendingItemsTracker)state[1], (View)state[2], (JoinPoint)state[3]));
  }
}
