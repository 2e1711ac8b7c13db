/*
 * Resumes removeDatasourceTags for an around advice, rebuilding the call from the saved state
 * array, target service in slot 0 included.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure7 extends AroundClosure {
  public DatasourceService$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The int in slot 3 is unboxed and the Set in slot 4 is cast without a type argument. The
    // JoinPoint follows from slot 5, and null marks the void result.
    DatasourceService.removeDatasourceTags_aroundBody6(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((Set) state[4]), ((JoinPoint) state[5]));
    return null;
  }
}
