/*
 * Wraps the addViewTaggingsWithoutRecordingUsage body of TaggingService in an AspectJ around
 * closure, so advice can run it later.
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

public class TaggingService$AjcClosure25 extends AroundClosure {
  public TaggingService$AjcClosure25(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // All eight values, from the target at slot 0 to the join point at slot 7, come from the state
    // array; the body returns an object, so the result is returned unboxed.
    return TaggingService.addViewTaggingsWithoutRecordingUsage_aroundBody24((TaggingService)state[0], (IPendingItemsTracker)state[1], (View)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
