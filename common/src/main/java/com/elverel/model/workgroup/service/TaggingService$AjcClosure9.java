/*
 * Wraps the Workbook removeTags body of TaggingService in an AspectJ around closure for advice to
 * run.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure9 extends AroundClosure {
  public TaggingService$AjcClosure9(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // All four values, target included, come from the state array in parameter order; the int
    // result is boxed to an Integer before it is returned.
    return Conversions.intObject(TaggingService.removeTags_aroundBody8((TaggingService)state[0], (IPendingItemsTracker)state[1], (Workbook)state[2], (JoinPoint)state[3]));
  }
}
