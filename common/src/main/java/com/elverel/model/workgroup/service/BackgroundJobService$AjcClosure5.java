/*
 * Wraps a call to queueJob_aroundBody4 as an AspectJ around closure: run casts the service from
 * args[0] and the job from state[1], and passes the body's result back unchanged.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.BackgroundJob;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure5
  extends AroundClosure
{
  public BackgroundJobService$AjcClosure5(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    BackgroundJobService service = (BackgroundJobService)args[0];BackgroundJob job = (BackgroundJob)state[1];
    return BackgroundJobService.queueJob_aroundBody4(service, job);
  }
}
