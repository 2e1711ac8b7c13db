/*
 * Wraps a call to recordJobFinish_aroundBody2 as an AspectJ around closure: run casts the service
 * from args[0] and the job id, finish code and text from state slots 1 to 3, then returns null.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.BackgroundJob;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure3
  extends AroundClosure
{
  public BackgroundJobService$AjcClosure3(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    BackgroundJobService service = (BackgroundJobService)args[0];Integer jobId = (Integer)state[1];BackgroundJob.FinishCode finishCode = (BackgroundJob.FinishCode)state[2];String text = (String)state[3];
    BackgroundJobService.recordJobFinish_aroundBody2(service, jobId, finishCode, text);
    return null;
  }
}
