/*
 * Lets around advice proceed into the updateWorkbook body with the captured pending-items tracker,
 * workbook and join point.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class WorkbookServiceImpl$AjcClosure11 extends AroundClosure {
  public WorkbookServiceImpl$AjcClosure11(Object[] _args) {
    super(_args);
  }
  
  public Object run(Object[] _args) {
    Object[] _state = this.state;
    // The service instance comes from run's arguments, not state slot 0, and null is returned
    // because the body yields nothing.
    WorkbookServiceImpl.updateWorkbook_aroundBody10((WorkbookServiceImpl) _args[0], (IPendingItemsTracker) _state[1], (Workbook) _state[2], (JoinPoint) _state[3]);
    return null;
  }
}
