/*
 * Wraps the addViewTaggings body of TaggingService for one view in an AspectJ around closure that
 * advice runs when it proceeds.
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

public class TaggingService$AjcClosure23 extends AroundClosure {
  public TaggingService$AjcClosure23(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target comes from args[0] of run, the remaining seven values from state slots 1 to 7 in
    // the body's parameter order; the object result is passed straight back.
    return TaggingService.addViewTaggings_aroundBody22((TaggingService)args[0], (IPendingItemsTracker)state[1], (View)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
