/*
 * Holds the retrieve body, which copies stored metrics data to a target path, until the
 * transaction aspect runs it.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.MetricsData;

import org.aspectj.runtime.internal.AroundClosure;

public class MetricsDataService$AjcClosure3 extends AroundClosure
{
  public MetricsDataService$AjcClosure3(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    MetricsDataService.retreiveMetricsData_aroundBody2((MetricsDataService)args[0], (MetricsData)state[1], (String)state[2]);
    // The wrapped body returns nothing, so run hands back null.
    return null;
  }
}
