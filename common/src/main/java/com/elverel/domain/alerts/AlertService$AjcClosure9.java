/*
 * Lets around advice proceed into reapEvents_aroundBody8 on the service given as the first run
 * argument, returning null.
 */
package com.elverel.domain.alerts;

import org.aspectj.runtime.internal.AroundClosure;

public class AlertService$AjcClosure9 extends AroundClosure {
  public AlertService$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AlertService.reapEvents_aroundBody8((AlertService) args[0]); return null;
  }
}
