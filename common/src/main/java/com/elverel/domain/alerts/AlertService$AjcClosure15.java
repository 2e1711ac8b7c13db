/*
 * Holds captured arguments so around advice can proceed into getAlertsForUser_aroundBody14 and
 * pass back its result.
 */
package com.elverel.domain.alerts;

import com.elverel.core.localization.LocaleCode;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AlertService$AjcClosure15 extends AroundClosure {
  public AlertService$AjcClosure15(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The service comes from the run argument; the first int is unboxed from state, and the
    // Integer stays boxed and may be null.
    return AlertService.getAlertsForUser_aroundBody14((AlertService) args[0], Conversions.intValue(temp[1]), (Integer) temp[2], (LocaleCode) temp[3]);
  }
}
