/*
 * Resumes deleteDatasourceInternal for an around advice, taking the target service from args[0] of
 * the run call instead of from the saved state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure21 extends AroundClosure {
  public DatasourceService$AjcClosure21(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Only the target comes from args, and slots 1 to 4 of state still supply the tracker, user,
    // int id and JoinPoint. The void body makes run return null.
    DatasourceService.deleteDatasourceInternal_aroundBody20(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((JoinPoint) state[4]));
    return null;
  }
}
