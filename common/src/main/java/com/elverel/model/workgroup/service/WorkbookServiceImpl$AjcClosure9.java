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
public class WorkbookServiceImpl$AjcClosure9 extends AroundClosure {
  public WorkbookServiceImpl$AjcClosure9(Object[] _args) {
    super(_args);
  }
  
  public Object run(Object[] _args) {
    Object[] _state = this.state;
    // Every value here, including the service instance in slot 0, comes from the stored state, and
    // null is returned because the body yields nothing.
    WorkbookServiceImpl.updateWorkbook_aroundBody8((WorkbookServiceImpl) _state[0], (IPendingItemsTracker) _state[1], (Workbook) _state[2], (JoinPoint) _state[3]);
    return null;
  }
}
