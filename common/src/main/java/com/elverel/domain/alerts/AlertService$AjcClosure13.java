/*
 * Holds captured arguments so around advice can proceed into
 * getAlertsForWorkbooksWithoutLimit_aroundBody12, passing the Collection and LocaleCode from state
 * and the service from the run argument.
 */
package com.elverel.domain.alerts;

import com.elverel.core.localization.LocaleCode;

import java.util.Collection;

import org.aspectj.runtime.internal.AroundClosure;

public class AlertService$AjcClosure13 extends AroundClosure {
  public AlertService$AjcClosure13(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    return AlertService.getAlertsForWorkbooksWithoutLimit_aroundBody12((AlertService) args[0], (Collection) temp[1], (LocaleCode) temp[2]);
  }
}
