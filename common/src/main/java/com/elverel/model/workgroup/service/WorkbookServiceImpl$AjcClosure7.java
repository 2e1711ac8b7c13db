/*
 * Lets around advice proceed into findByRepositoryUrlWithOwnerInfo, passing the String and Integer
 * from state slots 1 and 2 and returning the body's result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class WorkbookServiceImpl$AjcClosure7 extends AroundClosure {
  public WorkbookServiceImpl$AjcClosure7(Object[] _args) {
    super(_args);
  }
  
  public Object run(Object[] _args) {
    Object[] _state = this.state;
    Object ret = WorkbookServiceImpl.findByRepositoryUrlWithOwnerInfo_aroundBody6((WorkbookServiceImpl) _args[0], (String) _state[1], (Integer) _state[2]);
    return ret;
  }
}
