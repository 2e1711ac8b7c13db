/*
 * Wraps the addDatasourceTaggings body of TaggingService in an AspectJ around closure, so advice
 * can run the datasource tagging step when it proceeds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaggingService$AjcClosure17 extends AroundClosure {
  public TaggingService$AjcClosure17(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // All eight values come from the state array in parameter order, from the target at slot 0 to
    // the join point at slot 7; the body already returns an object, so no boxing is needed.
    return TaggingService.addDatasourceTaggings_aroundBody16((TaggingService)state[0], (IPendingItemsTracker)state[1], (Datasource)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
