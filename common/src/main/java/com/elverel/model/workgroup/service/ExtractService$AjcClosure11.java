/*
 * Lets around advice run the session-extract lookup body, taking the service from run's args and
 * the external id and session type from the stored state, then returning the body's result
 * unchanged.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.ExtractSession;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure11 extends AroundClosure {
  
  public ExtractService$AjcClosure11 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService             threadLocalObj      = (ExtractService)args[0];
    // State slot 0 is skipped; the arguments start at index 1.
    String                     externalId          = (String)state[1];
    ExtractSession.SessionType theSessionType      = (ExtractSession.SessionType)state[2];
    ret = ExtractService.getExtractAssociatedWithSession_aroundBody10 (threadLocalObj,externalId,theSessionType);
    return ret;
  }
}
