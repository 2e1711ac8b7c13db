/*
 * Holds captured arguments so around advice can proceed into getAlertsForWorkbook_aroundBody10 and
 * pass back its result.
 */
package com.elverel.domain.alerts;

import com.elverel.core.localization.LocaleCode;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AlertService$AjcClosure11 extends AroundClosure {
  public AlertService$AjcClosure11(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    // The service comes from the run argument, the two ints are unboxed from state, and the
    // Integer stays boxed, so it may be null.
    return AlertService.getAlertsForWorkbook_aroundBody10((AlertService) args[0], Conversions.intValue(temp[1]), Conversions.intValue(temp[2]), (Integer) temp[3], (LocaleCode) temp[4]);
  }
}
