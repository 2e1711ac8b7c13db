/*
 * Around-advice closure for publishDatasource. The constructor stores the captured values. run
 * unpacks the service, tracker, params, user, language code and join point from that state array,
 * in that order, and passes them to publishDatasource_aroundBody0.
 */
package com.elverel.model.workgroup.service.publishing;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DatasourcePublishingService$AjcClosure1 extends AroundClosure {
  public DatasourcePublishingService$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    return DatasourcePublishingService.publishDatasource_aroundBody0((DatasourcePublishingService) state[0],(IPendingItemsTracker) state[1],(PublishDatasourceParams) state[2],(User) state[3],(LanguageCode) state[4],(JoinPoint) state[5]);}
}
