/*
 * Holds captured arguments so around advice can proceed into
 * updateWorkbookSolrIndexRefreshAlertStatus_aroundBody4.
 */
package com.elverel.domain.alerts;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlertService$AjcClosure5 extends AroundClosure {
  public AlertService$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // All four values, including the target service at index 0, are read from constructor state;
    // null is returned because the body returns nothing.
    AlertService.updateWorkbookSolrIndexRefreshAlertStatus_aroundBody4((AlertService) temp[0], (IPendingItemsTracker) temp[1], (Integer) temp[2], (JoinPoint) temp[3]); return null;
  }
}
