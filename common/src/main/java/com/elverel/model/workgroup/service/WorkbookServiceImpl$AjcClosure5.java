/*
 * Lets around advice proceed into the getWorkbookFile body for the captured workbook and hands
 * back whatever that body returns.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class WorkbookServiceImpl$AjcClosure5 extends AroundClosure {
  public WorkbookServiceImpl$AjcClosure5(Object[] _args) {
    super(_args);
  }
  
  public Object run(Object[] _args) {
    Object[] _state = this.state;
    Object ret = WorkbookServiceImpl.getWorkbookFile_aroundBody4((WorkbookServiceImpl) _args[0], (Workbook) _state[1]);
    return ret;
  }
}
