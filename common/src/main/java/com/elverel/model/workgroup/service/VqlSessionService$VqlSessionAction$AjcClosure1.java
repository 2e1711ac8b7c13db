/*
 * Lets around advice resume the datasource update that follows an extract action. Run casts nine
 * captured state slots back to the body's parameter types, calls the body on the action stored in
 * slot 0, and returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Datasource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VqlSessionService$VqlSessionAction$AjcClosure1 extends AroundClosure {
 
  public VqlSessionService$VqlSessionAction$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Slot order must match the body's parameter list: action, tracker, datasource, extract
    // action, result, a flag unboxed from slot 5, two Integers in slots 6 and 7, then the join
    // point.
    VqlSessionService.VqlSessionAction.updateDatasourceAfterExtractAction_aroundBody0(
      ((VqlSessionService.VqlSessionAction) state[0]), 
      ((IPendingItemsTracker) state[1]),
      ((Datasource) state[2]), 
      ((VqlSessionService.ExtractAction) state[3]), 
      ((VqlSessionService.DatasourceExtractActionResult) state[4]), 
      Conversions.booleanValue(state[5]), 
      ((Integer) state[6]), 
      ((Integer) state[7]),
      (JoinPoint) state[8]);
    return null;
  }
}
