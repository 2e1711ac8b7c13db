package com.elverel.model.workgroup.export;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SiteImportHelper.afterImport_aroundBody4 once the surrounding advice proceeds, with the tracker that the index update advice put in.
 */
public class SiteImportHelper$AjcClosure5 extends AroundClosure {
  public SiteImportHelper$AjcClosure5(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] _state = this.state;
    SiteImportHelper.afterImport_aroundBody4((SiteImportHelper) _state[0], (IPendingItemsTracker) _state[1], (JoinPoint) _state[2]);
    return null;
  }
}
