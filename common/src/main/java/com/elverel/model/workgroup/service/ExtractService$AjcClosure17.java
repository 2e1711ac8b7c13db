/*
 * Lets around advice run the unsorted orphan lookup body; only the service in args[0] is read, and
 * the body's result is returned as is.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure17 extends AroundClosure {
  
  public ExtractService$AjcClosure17 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    ret = ExtractService.getUnsortedOrphans_aroundBody16 (threadLocalObj);
    return ret;
  }
}
