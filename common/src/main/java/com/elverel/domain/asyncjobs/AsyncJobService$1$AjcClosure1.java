/*
 * Lets around advice proceed into the transactional body of AsyncJobServiceClosure.run, taking the
 * closure from the first run argument and returning null.
 */
package com.elverel.domain.asyncjobs;

import org.aspectj.runtime.internal.AroundClosure;

public class AsyncJobService$1$AjcClosure1 extends AroundClosure {
  public AsyncJobService$1$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] temp =  this.state;
    AsyncJobServiceClosure.run_aroundBody0((AsyncJobServiceClosure) args[0]); return null;
  }
}
