/*
 * Wraps the addWorkbookTaggings body of TaggingService in an AspectJ around closure that advice
 * runs when it proceeds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaggingService$AjcClosure31 extends AroundClosure {
  public TaggingService$AjcClosure31(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target is taken from the arguments passed to run, and the tracker, workbook, tag set,
    // site, user, language code and join point come from state slots 1 to 7; the result is
    // returned unchanged.
    return TaggingService.addWorkbookTaggings_aroundBody30((TaggingService)args[0], (IPendingItemsTracker)state[1], (Workbook)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
