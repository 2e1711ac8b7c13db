/*
 * Holds the captured arguments of an AlertService call so around advice can proceed into
 * updateDatasourceSolrIndexRefreshAlertStatus_aroundBody0.
 */
package com.elverel.domain.alerts;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlertService$AjcClosure1 extends AroundClosure {
  public AlertService$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // Every value, including the target service, is read from constructor state; null is returned
    // because the body returns nothing.
    AlertService.updateDatasourceSolrIndexRefreshAlertStatus_aroundBody0((AlertService) temp[0], (IPendingItemsTracker) temp[1], (Integer) temp[2], (JoinPoint) temp[3]); return null;
  }
}
