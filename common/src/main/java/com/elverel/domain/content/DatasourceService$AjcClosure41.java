/*
 * Resumes transferDatasourcesOwnership for an around advice, taking the target service from
 * args[0] of the run call and not from saved state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure41 extends AroundClosure {
  public DatasourceService$AjcClosure41(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The tracker, user, two ints unboxed from slots 3 and 4, and the JoinPoint in slot 5 are read
    // from state. Null stands for the void result.
    DatasourceService.transferDatasourcesOwnership_aroundBody40(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
