/*
 * Lets around advice run the descriptor lookup body, reading only the service from args[0] and
 * returning the body's result unchanged.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure25 extends AroundClosure {
  
  public ExtractService$AjcClosure25 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    ret = ExtractService.getDescriptors_aroundBody24 (threadLocalObj);
    return ret;
  }
}
