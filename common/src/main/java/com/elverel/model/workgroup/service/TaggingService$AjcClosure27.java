/*
 * Wraps the addViewTaggingsWithoutRecordingUsage body of TaggingService in an AspectJ around
 * closure that advice runs on demand.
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

public class TaggingService$AjcClosure27 extends AroundClosure {
  public TaggingService$AjcClosure27(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target is read from the first argument given to run, while the view, tag set, site,
    // user, language code, tracker and join point come from the stored state; the result passes
    // through unchanged.
    return TaggingService.addViewTaggingsWithoutRecordingUsage_aroundBody26((TaggingService)args[0], (IPendingItemsTracker)state[1], (View)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
