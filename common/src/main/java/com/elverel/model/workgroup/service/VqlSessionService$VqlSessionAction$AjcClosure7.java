/*
 * Resumes the second workbook update body after an extract action for around advice. The action
 * instance comes from run's arguments, while the other eight values are read from captured state,
 * so the advice can substitute a different target when it proceeds.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VqlSessionService$VqlSessionAction$AjcClosure7 extends AroundClosure {
 
  public VqlSessionService$VqlSessionAction$AjcClosure7(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = super.state;
    // A wrong type at args[0] or in any state slot makes the cast throw ClassCastException before
    // the body runs; slot 5 goes through Conversions.booleanValue instead of a plain cast.
    VqlSessionService.VqlSessionAction.updateWorkbookAfterExtractAction_aroundBody6(
      ((VqlSessionService.VqlSessionAction) args[0]), 
      ((IPendingItemsTracker) state[1]), 
      ((Workbook) state[2]), 
      ((VqlSessionService.ExtractAction) state[3]), 
      ((VqlSessionService.WorkbookExtractActionResult) state[4]), 
      Conversions.booleanValue(state[5]), 
      ((Integer) state[6]), 
      ((Integer) state[7]),
      (JoinPoint) state[8]);
    return null;
  }
}
