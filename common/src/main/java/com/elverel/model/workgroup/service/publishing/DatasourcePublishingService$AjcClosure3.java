/*
 * Around-advice closure for publishDatasource that calls publishDatasource_aroundBody2. It takes
 * the service instance from the array passed to run, and the tracker, params, user, language code
 * and join point from the stored state.
 */
package com.elverel.model.workgroup.service.publishing;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DatasourcePublishingService$AjcClosure3 extends AroundClosure {
  public DatasourcePublishingService$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    return DatasourcePublishingService.publishDatasource_aroundBody2((DatasourcePublishingService) args[0],(IPendingItemsTracker) state[1],(PublishDatasourceParams) state[2],(User) state[3],(LanguageCode) state[4],(JoinPoint) state[5]);}
}
