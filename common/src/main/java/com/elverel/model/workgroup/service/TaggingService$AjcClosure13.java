/*
 * Wraps the removeTagging body of TaggingService, which takes a tag, workbook and user, in an
 * AspectJ around closure that runs it on demand.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure13 extends AroundClosure {
  public TaggingService$AjcClosure13(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // All six values, target included, come from the state array in the same order as the body's
    // parameters; the boolean result is boxed because run returns Object.
    return Conversions.booleanObject(TaggingService.removeTagging_aroundBody12((TaggingService)state[0], (IPendingItemsTracker)state[1], (Tag)state[2], (Workbook)state[3], (User)state[4], (JoinPoint)state[5]));
  }
}
