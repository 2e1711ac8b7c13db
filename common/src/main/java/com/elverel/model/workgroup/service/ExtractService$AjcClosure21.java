/*
 * Lets around advice run the recent non-orphan lookup body, reading just the service from args[0]
 * and handing back the body's result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure21 extends AroundClosure {
  
  public ExtractService$AjcClosure21 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    ret = ExtractService.getRecentNonOrphans_aroundBody20 (threadLocalObj);
    return ret;
  }
}
