/*
 * Lets around advice run the body that fetches all non-orphans, reading just the service from
 * args[0] and passing back whatever the body returns.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure19 extends AroundClosure {
  
  public ExtractService$AjcClosure19 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    ret = ExtractService.getAllNonOrphans_aroundBody18 (threadLocalObj);
    return ret;
  }
}
