/*
 * Holds the destroy body, which removes a MetricsData entry from the repository and the DAO, until
 * the transaction aspect runs it.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.MetricsData;

import org.aspectj.runtime.internal.AroundClosure;

public class MetricsDataService$AjcClosure5 extends AroundClosure
{
  public MetricsDataService$AjcClosure5(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    MetricsDataService.destroyMetricsData_aroundBody4((MetricsDataService)args[0], (MetricsData)state[1]);
    // The wrapped body returns nothing, so run hands back null.
    return null;
  }
}
