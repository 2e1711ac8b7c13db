/*
 * Lets around advice run the body that deletes dead extract sessions, with the service taken from
 * run's args and the session id list and session type from the state array set at construction.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.ExtractSession;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure13 extends AroundClosure {
  
  public ExtractService$AjcClosure13 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService             threadLocalObj              = (ExtractService)args[0];
    List                       externalExtractSessionIDs   = (List)state[1];
    ExtractSession.SessionType theSessionType              = (ExtractSession.SessionType)state[2];
    ExtractService.deleteDeadExtractSessions_aroundBody12 (threadLocalObj,externalExtractSessionIDs,theSessionType);
    // Null, as the body returns nothing.
    return ret;
  }
}
