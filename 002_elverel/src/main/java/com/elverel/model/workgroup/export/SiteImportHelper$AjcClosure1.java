package com.elverel.model.workgroup.export;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SiteImportHelper.cleanupBeforeImportRows_aroundBody0 once the surrounding advice proceeds, with the tracker that the index update advice put in.
 */
public class SiteImportHelper$AjcClosure1 extends AroundClosure {
  public SiteImportHelper$AjcClosure1(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] _state = this.state;
    SiteImportHelper.cleanupBeforeImportRows_aroundBody0((SiteImportHelper) _state[0], (IPendingItemsTracker) _state[1], (String) _state[2], (JoinPoint) _state[3]);
    return null;
  }
}
