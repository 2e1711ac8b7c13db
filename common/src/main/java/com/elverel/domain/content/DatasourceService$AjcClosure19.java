/*
 * Resumes deleteDatasourceInternal for an around advice, with every argument, including the target
 * service in slot 0, read from the saved state array.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure19 extends AroundClosure {
  public DatasourceService$AjcClosure19(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // Slot 3 goes through Conversions.intValue because state holds only objects, and the body
    // expects a primitive int. The JoinPoint in slot 4 is passed through unchanged.
    DatasourceService.deleteDatasourceInternal_aroundBody18(((DatasourceService) state[0]), ((IPendingItemsTracker) state[1]), ((IAuthenticatedUser) state[2]), Conversions.intValue(state[3]), ((JoinPoint) state[4]));
    return null;
  }
}
