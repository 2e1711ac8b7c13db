/*
 * Wraps the addDatasourceTaggings body of TaggingService in an AspectJ around closure that advice
 * runs when it proceeds.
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

public class TaggingService$AjcClosure19 extends AroundClosure {
  public TaggingService$AjcClosure19(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The target is taken from the first argument passed to run, and the tracker, datasource, tag
    // set, site, user, language code and join point come from state slots 1 to 7; the result is
    // returned as is.
    return TaggingService.addDatasourceTaggings_aroundBody18((TaggingService)args[0], (IPendingItemsTracker)state[1], (Datasource)state[2], (Set)state[3], (Site)state[4], (User)state[5], (LanguageCode)state[6], (JoinPoint)state[7]);
  }
}
