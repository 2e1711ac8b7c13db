/*
 * Lets around advice run the orphan lookup body; the closure needs no stored arguments, only the
 * service passed as args[0], and returns its result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure15 extends AroundClosure {
  
  public ExtractService$AjcClosure15 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    ret = ExtractService.getOrphans_aroundBody14 (threadLocalObj);
    return ret;
  }
}
