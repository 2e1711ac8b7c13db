/*
 * Resumes transferDatasourcesOwnership for an around advice, reading every argument, target
 * service in slot 0 included, from the saved state array.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure39 extends AroundClosure {
  public DatasourceService$AjcClosure39(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Slots 3 and 4 go through Conversions.intValue because the body takes primitive ints while
    // state holds only objects. The void body makes run return null.
    DatasourceService.transferDatasourcesOwnership_aroundBody38(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
