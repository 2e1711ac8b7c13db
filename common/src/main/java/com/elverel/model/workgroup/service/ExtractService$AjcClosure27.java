/*
 * Lets around advice run the body that deletes extract sessions created before the database start,
 * handing back the int that body returns.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ExtractService$AjcClosure27 extends AroundClosure {
  
  public ExtractService$AjcClosure27 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    // Conversions.intObject boxes the int so run can return it as an Object.
    ret = Conversions.intObject (ExtractService.deleteAllExtractSessionsCreatedBeforeDBStart_aroundBody26 (threadLocalObj));
    return ret;
  }
}
