/*
 * Resumes updateDatasourceInformation for an around advice, using the service passed as args[0] to
 * run instead of the saved target.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure29 extends AroundClosure {
  public DatasourceService$AjcClosure29(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The tracker, user and three ints in slots 1 to 5 come from state with the JoinPoint in slot
    // 6. The body is void, so null is returned.
    DatasourceService.updateDatasourceInformation_aroundBody28(((DatasourceService) args[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), ((JoinPoint) state[6]));
    return null;
  }
}
