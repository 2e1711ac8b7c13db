/*
 * Resumes updateDatasourceInformation for an around advice, rebuilding the call entirely from
 * saved state, target service in slot 0 included.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure27 extends AroundClosure {
  public DatasourceService$AjcClosure27(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Slots 3, 4 and 5 are each unboxed to int and keep their order, so swapping them would pass
    // the ints in the wrong order. The JoinPoint is in slot 6.
    DatasourceService.updateDatasourceInformation_aroundBody26(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), ((JoinPoint) state[6]));
    return null;
  }
}
