/*
 * Resumes the workbook thumbnail refresh body for around advice through its second body method,
 * taking the target service from the arguments handed to run rather than from captured state.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VqlSessionService$AjcClosure3 extends AroundClosure {
 
  public VqlSessionService$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Index 0 of args must hold a VqlSessionService or the cast throws ClassCastException; indexes
    // 1 to 5 still come from the captured state.
    VqlSessionService.refreshThumbnailsForWorkbook_aroundBody2(((VqlSessionService) args[0]), ((IPendingItemsTracker) state[1]), ((Integer) state[2]), ((String) state[3]), ((LanguageCode) state[4]), (JoinPoint) state[5]);
    return null;
  }
}
