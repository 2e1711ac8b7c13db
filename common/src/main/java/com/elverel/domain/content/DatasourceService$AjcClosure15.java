/*
 * Resumes deleteDatasource for an around advice, rebuilding the whole call from saved state. The
 * returned null is the void body's placeholder result.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure15 extends AroundClosure {
  public DatasourceService$AjcClosure15(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The target is state slot 0, not a run argument, so a target swapped by the advice has no
    // effect here. Slot 3 is unboxed to int.
    DatasourceService.deleteDatasource_aroundBody14(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((JoinPoint) state[4]));
    return null;
  }
}
