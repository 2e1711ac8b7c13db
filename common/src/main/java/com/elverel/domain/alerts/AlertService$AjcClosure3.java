/*
 * Holds captured arguments so around advice can proceed into
 * updateDatasourceSolrIndexRefreshAlertStatus_aroundBody2.
 */
package com.elverel.domain.alerts;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlertService$AjcClosure3 extends AroundClosure {
  public AlertService$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The service comes from the run argument, the tracker, Integer and join point from state;
    // null is returned because the body returns nothing.
    AlertService.updateDatasourceSolrIndexRefreshAlertStatus_aroundBody2((AlertService) args[0], (IPendingItemsTracker) temp[1], (Integer) temp[2], (JoinPoint) temp[3]); return null;
  }
}
