/*
 * Lets around advice run the datasource extract lookup body: the service comes from args[0], the
 * datasource from state slot 1, and the body's result is passed back.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Datasource;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure7 extends AroundClosure {
  
  public ExtractService$AjcClosure7 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    Datasource     dataSource          = (Datasource)state[1];
    ret = ExtractService.getExtractForDatasource_aroundBody6 (threadLocalObj,dataSource);
    return ret;
  }
}
