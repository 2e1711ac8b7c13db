/*
 * Wraps the addWorkbookTaggings body of TaggingService in an AspectJ around closure, which runs
 * the workbook tagging step when advice proceeds.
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

public class TaggingService$AjcClosure29 extends AroundClosure {
  public TaggingService$AjcClosure29(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // Every value, from the target at slot 0 to the join point at slot 7, is read from the state
    // array in parameter order; the object result is returned as is.
    return TaggingService.addWorkbookTaggings_aroundBody28((TaggingService)state[0], (IPendingItemsTracker)state[1], (Workbook)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
