/*
 * Wraps a call to addFailedJobAsComplete_aroundBody6 as an AspectJ around closure: run casts the
 * service from args[0] and the job, text and date from state slots 1 to 3, returning the body's
 * result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.BackgroundJob;

import java.util.Date;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure7
  extends AroundClosure
{
  public BackgroundJobService$AjcClosure7(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    BackgroundJobService service = (BackgroundJobService)args[0];BackgroundJob job = (BackgroundJob)state[1];String text = (String)state[2];Date date = (Date)state[3];
    return BackgroundJobService.addFailedJobAsComplete_aroundBody6(service, job, text, date);
  }
}
