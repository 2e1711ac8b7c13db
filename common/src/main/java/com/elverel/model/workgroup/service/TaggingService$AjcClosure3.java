/*
 * Wraps the Datasource removeTags body of TaggingService in an AspectJ around closure that advice
 * can run when it proceeds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Datasource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure3 extends AroundClosure {
  public TaggingService$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target comes from args[0] of run, and the tracker, datasource and join point come from
    // state slots 1 to 3; the int result is boxed to an Integer.
    return Conversions.intObject(TaggingService.removeTags_aroundBody2((TaggingService)args[0], (IPendingItemsTracker)state[1], (Datasource)state[2], (JoinPoint)state[3]));
  }
}
