/*
 * Resumes removeDatasourceTags for an around advice, with the target service taken from args[0] of
 * the run call instead of saved state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure9 extends AroundClosure {
  public DatasourceService$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Tracker, user, int id, tag Set and JoinPoint come from state slots 1 to 5 in the body's
    // parameter order. The void body makes run return null.
    DatasourceService.removeDatasourceTags_aroundBody8(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((Set) state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
