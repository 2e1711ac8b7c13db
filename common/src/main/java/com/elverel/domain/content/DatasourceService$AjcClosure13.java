/*
 * Resumes setDatasourceDescription for an around advice, like the closure that reads its target
 * from state, except that the service is supplied by the caller of run.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure13 extends AroundClosure {
  public DatasourceService$AjcClosure13(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The args[0] passed to run replaces the saved target. The tracker, user, int id, text and
    // JoinPoint still come from state slots 1 to 5.
    DatasourceService.setDatasourceDescription_aroundBody12(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((String) state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
