/*
 * Wraps the Datasource removeTags body of TaggingService in an AspectJ around closure, so the
 * advice that receives it can run that body through run.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Datasource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure1 extends AroundClosure {
  public TaggingService$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target and every argument come from the state array given to the constructor; the int
    // result is boxed to an Integer because run must return Object.
    return Conversions.intObject(TaggingService.removeTags_aroundBody0((TaggingService)state[0], (IPendingItemsTracker)state[1], (Datasource)state[2], (JoinPoint)state[3]));
  }
}
