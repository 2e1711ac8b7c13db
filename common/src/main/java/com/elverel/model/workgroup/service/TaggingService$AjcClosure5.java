/*
 * Wraps the View removeTags body of TaggingService in an AspectJ around closure that advice can
 * run later.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure5 extends AroundClosure {
  public TaggingService$AjcClosure5(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target, tracker, view and join point all come from the state array in order; the int
    // result is boxed so that run can return it as an Object.
    return Conversions.intObject(TaggingService.removeTags_aroundBody4((TaggingService)state[0], (IPendingItemsTracker)state[1], (View)state[2], (JoinPoint)state[3]));
  }
}
