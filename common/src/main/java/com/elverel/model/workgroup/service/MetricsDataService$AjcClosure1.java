/*
 * Wraps the saveMetricsData body so the transaction aspect can run it later and return the saved
 * MetricsData.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class MetricsDataService$AjcClosure1 extends AroundClosure
{
  public MetricsDataService$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The service instance comes from run's arguments; path and session id come from the state
    // captured at construction.
    return MetricsDataService.saveMetricsData_aroundBody0((MetricsDataService)args[0], (String)state[1], (String)state[2]);
  }
}
