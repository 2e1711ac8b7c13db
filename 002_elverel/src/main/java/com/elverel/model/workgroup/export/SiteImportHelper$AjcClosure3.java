package com.elverel.model.workgroup.export;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SiteImportHelper.cleanupBeforeImportRows_aroundBody2 once the surrounding advice proceeds in the transaction.
 */
public class SiteImportHelper$AjcClosure3 extends AroundClosure {
  public SiteImportHelper$AjcClosure3(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] _state = this.state;
    SiteImportHelper.cleanupBeforeImportRows_aroundBody2((SiteImportHelper) _args[0], (IPendingItemsTracker) _state[1], (String) _state[2], (JoinPoint) _state[3]);
    return null;
  }
}
