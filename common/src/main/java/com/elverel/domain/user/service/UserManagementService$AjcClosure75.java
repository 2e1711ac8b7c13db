/*
 * Lets AspectJ around advice invoke createInitialExternalUser_aroundBody74 on demand and returns
 * its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure75 extends AroundClosure {
   public UserManagementService$AjcClosure75(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service target is read from os[0], the argument array passed to run, rather than from
      // the state; the tracker, authenticated user, external user and join point come from
      // captured slots 1 to 4.
      return UserManagementService.createInitialExternalUser_aroundBody74((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (IExternalUser)state[3], (JoinPoint)state[4]);
   }
}
