/*
 * Holds a pending call to the workbook thumbnail refresh body so around advice can resume it; run
 * rebuilds that call from the captured state array and returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VqlSessionService$AjcClosure1 extends AroundClosure {
 
  public VqlSessionService$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = super.state;
    // All six values, the service at index 0 through the join point at index 5, are cast out of
    // captured state, and run's own arguments go unused.
    VqlSessionService.refreshThumbnailsForWorkbook_aroundBody0(((VqlSessionService) state[0]), ((IPendingItemsTracker) state[1]), ((Integer) state[2]), ((String) state[3]), ((LanguageCode) state[4]), (JoinPoint) state[5]);
    return null;
  }
}
