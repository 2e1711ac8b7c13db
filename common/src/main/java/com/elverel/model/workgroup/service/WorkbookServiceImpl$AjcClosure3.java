/*
 * Lets around advice proceed into the findByNameAndProjectId body with the captured name, project
 * id and site.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Site;

import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class WorkbookServiceImpl$AjcClosure3 extends AroundClosure {
  public WorkbookServiceImpl$AjcClosure3(Object[] _args) {
    super(_args);
  }
  
  public Object run(Object[] _args) {
    Object[] _state = this.state;
    // The service instance is read from run's arguments and the other three values from state
    // slots 1 to 3.
    Object ret = WorkbookServiceImpl.findByNameAndProjectId_aroundBody2((WorkbookServiceImpl) _args[0], (String) _state[1], (Integer) _state[2], (Site) _state[3]);
    return ret;
  }
}
