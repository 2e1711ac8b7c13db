/*
 * Resumes addDatasourceTags for an around advice, using the service given as args[0] to run, while
 * the other arguments stay those saved in state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure5 extends AroundClosure {
  public DatasourceService$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Slot 3 is unboxed to int, and slot 4 is cast to a raw Set of tags before the JoinPoint in
    // slot 5 is passed on. The void body makes run return null.
    DatasourceService.addDatasourceTags_aroundBody4(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((Set) state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
