/*
 * Lets around advice run the body that associates an extract with a session, reading the service
 * from run's args and the extract, external id and session type from state slots 1 to 3.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure9 extends AroundClosure {
  
  public ExtractService$AjcClosure9 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService             threadLocalObj      = (ExtractService)args[0];
    Extract                    extract             = (Extract)state[1];
    String                     externalId          = (String)state[2];
    ExtractSession.SessionType sessionType         = (ExtractSession.SessionType)state[3];
    // Void body, so run returns null.
    ExtractService.associateExtractWithSession_aroundBody8 (threadLocalObj,extract,externalId,sessionType);
    return ret;
  }
}
