/*
 * Wraps the removeTagging body of TaggingService for a tag, workbook and user in an AspectJ around
 * closure that advice can run later.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TaggingService$AjcClosure15 extends AroundClosure {
  public TaggingService$AjcClosure15(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // Unlike the state-only variant, the target comes from args[0] of run, and the tag, workbook,
    // user and join point come from state slots 1 to 5; the boolean result is boxed.
    return Conversions.booleanObject(TaggingService.removeTagging_aroundBody14((TaggingService)args[0], (IPendingItemsTracker)state[1], (Tag)state[2], (Workbook)state[3], (User)state[4], (JoinPoint)state[5]));
  }
}
