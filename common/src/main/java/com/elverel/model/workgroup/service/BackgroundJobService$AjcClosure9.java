/*
 * Wraps a call to addNote_aroundBody8 as an AspectJ around closure: run casts the service from
 * args[0] and the job id and note from state, then returns null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure9
  extends AroundClosure
{
  public BackgroundJobService$AjcClosure9(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    BackgroundJobService service = (BackgroundJobService)args[0];Integer jobId = (Integer)state[1];String note = (String)state[2];
    BackgroundJobService.addNote_aroundBody8(service, jobId, note);
    return null;
  }
}
