/*
 * Resumes getDatasourceByLuid for an around advice. The target service comes from args[0] of the
 * run call, and the user and the string come from saved state slots 1 and 2.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DatasourceService$AjcClosure1 extends AroundClosure {
  public DatasourceService$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    return DatasourceService.getDatasourceByLuid_aroundBody0(((DatasourceService) args[0]), ((IAuthenticatedUser) state[1]), ((String) state[2]));
  }
}
