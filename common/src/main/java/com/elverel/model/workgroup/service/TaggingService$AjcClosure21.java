/*
 * Wraps the addViewTaggings body of TaggingService, which tags a single view, in an AspectJ around
 * closure that advice can run.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaggingService$AjcClosure21 extends AroundClosure {
  public TaggingService$AjcClosure21(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // Every value comes from the state array, with the target at slot 0 and the join point at slot
    // 7; the object result needs no boxing before it is returned.
    return TaggingService.addViewTaggings_aroundBody20((TaggingService)state[0], (IPendingItemsTracker)state[1], (View)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
