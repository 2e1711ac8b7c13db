/*
 * Lets around advice run the extract deletion body, taking the service from run's args and the
 * Extract from state slot 1 given at construction.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Extract;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure23 extends AroundClosure {
  
  public ExtractService$AjcClosure23 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    Extract        extract             = (Extract)state[1];
    ExtractService.deleteExtract_aroundBody22 (threadLocalObj,extract);
    // Null, since the body is void.
    return ret;
  }
}
