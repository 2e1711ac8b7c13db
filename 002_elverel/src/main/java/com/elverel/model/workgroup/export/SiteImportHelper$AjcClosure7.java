package com.elverel.model.workgroup.export;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SiteImportHelper.afterImport_aroundBody6 once the surrounding advice proceeds in the transaction.
 */
public class SiteImportHelper$AjcClosure7 extends AroundClosure {
  public SiteImportHelper$AjcClosure7(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] _state = this.state;
    SiteImportHelper.afterImport_aroundBody6((SiteImportHelper) _args[0], (IPendingItemsTracker) _state[1], (JoinPoint) _state[2]);
    return null;
  }
}
