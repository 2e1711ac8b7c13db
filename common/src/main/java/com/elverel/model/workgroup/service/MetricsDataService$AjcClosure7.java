/*
 * Holds the lookup body, which returns the MetricsData for an id only when its session id matches,
 * until the transaction aspect runs it.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetricsDataService$AjcClosure7 extends AroundClosure
{
  public MetricsDataService$AjcClosure7(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The id sits boxed in the Object state array, so Conversions.intValue turns it back into the
    // int parameter.
    return MetricsDataService.findMetricsData_aroundBody6((MetricsDataService)args[0], Conversions.intValue(state[1]), (String)state[2]);
  }
}
