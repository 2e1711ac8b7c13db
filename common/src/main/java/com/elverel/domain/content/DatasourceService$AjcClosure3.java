/*
 * Resumes addDatasourceTags for an around advice, rebuilding the call from the saved state array,
 * target service in slot 0 included.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure3 extends AroundClosure {
  public DatasourceService$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Slot 3 is unboxed to int, and slot 4 is cast to a raw Set holding the tags. The JoinPoint in
    // slot 5 is forwarded, and the void body makes run return null.
    DatasourceService.addDatasourceTags_aroundBody2(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((Set) state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
