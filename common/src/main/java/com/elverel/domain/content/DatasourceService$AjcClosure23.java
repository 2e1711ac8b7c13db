/*
 * Resumes getDatasourceFile for an around advice and hands its result back as run's return value.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure23 extends AroundClosure {
  public DatasourceService$AjcClosure23(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The target comes from args[0]. The state gives the user, a string, a boolean unboxed from
    // slot 3 and a second string, in that order.
    return DatasourceService.getDatasourceFile_aroundBody22(((DatasourceService) args[0]), ((IAuthenticatedUser) state[1]), ((String) state[2]), Conversions.booleanValue(state[3]), ((String) state[4]));
  }
}
