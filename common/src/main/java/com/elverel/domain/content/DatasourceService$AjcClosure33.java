/*
 * Resumes moveDatasource for an around advice, with the target service taken from args[0] of the
 * run call and not from saved state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure33 extends AroundClosure {
  public DatasourceService$AjcClosure33(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The tracker, user, the two ints in slots 3 and 4 and the JoinPoint in slot 5 still come from
    // state. Null stands for the void result.
    DatasourceService.moveDatasource_aroundBody32(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
