/*
 * Wraps the addViewsTaggings body of TaggingService, which works on a list of views, in an AspectJ
 * around closure for advice to run.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaggingService$AjcClosure33 extends AroundClosure {
  public TaggingService$AjcClosure33(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // All eight values come from the state array, with the list of views at slot 2 and the join
    // point last; the list and set are passed as raw types.
    return TaggingService.addViewsTaggings_aroundBody32((TaggingService)state[0], (IPendingItemsTracker)state[1], (List)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
