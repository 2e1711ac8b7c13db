/*
 * Resumes setDatasourceDescription for an around advice by rebuilding the call from the state
 * array that the constructor handed to AroundClosure.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure11 extends AroundClosure {
  public DatasourceService$AjcClosure11(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Each argument comes from saved state, target in slot 0 included. Slot 3 is unboxed to int,
    // and run returns null because the body is void.
    DatasourceService.setDatasourceDescription_aroundBody10(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((String) state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
