/*
 * Wraps the addViewsTaggings body of TaggingService for a list of views in an AspectJ around
 * closure that advice runs on demand.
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

public class TaggingService$AjcClosure35 extends AroundClosure {
  public TaggingService$AjcClosure35(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target comes from args[0] of run, and the view list, tag set and the other values come
    // from state slots 1 to 7; the result is passed straight back.
    return TaggingService.addViewsTaggings_aroundBody34((TaggingService)args[0], (IPendingItemsTracker)state[1], (List)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
