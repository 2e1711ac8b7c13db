/*
 * Resumes setDatasourceOwner for an around advice, with the service supplied as args[0] to run, so
 * a target chosen by the advice is used.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure37 extends AroundClosure {
  public DatasourceService$AjcClosure37(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The remaining arguments come from state: tracker, user, two ints unboxed from slots 3 and 4,
    // then the JoinPoint. Null marks the void result.
    DatasourceService.setDatasourceOwner_aroundBody36(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
