/*
 * Resumes deleteDatasource for an around advice. The service comes from args[0] of the run call
 * and everything else comes from saved state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure17 extends AroundClosure {
  public DatasourceService$AjcClosure17(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Slots 1 to 4 of state give the tracker, user, int id and JoinPoint in the body's parameter
    // order. The body is void, so run yields null.
    DatasourceService.deleteDatasource_aroundBody16(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((JoinPoint) state[4]));
    return null;
  }
}
