/*
 * Lets around advice run the datasource extract-entry creation body, taking the service from run's
 * args and the external id and datasource from state slots 1 and 2.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Datasource;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure3 extends AroundClosure {
  
  public ExtractService$AjcClosure3 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    String         externalExtractId   = (String)state[1];
    Datasource     dataSource          = (Datasource)state[2];
    ExtractService.createExtractEntryForDatasource_aroundBody2 (threadLocalObj,externalExtractId,dataSource);
    // Null, since the body returns nothing.
    return ret;
  }
}
