/*
 * Lets AspectJ around advice invoke importInitialUserFromActiveDirectory_aroundBody90 on demand
 * and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure91 extends AroundClosure {
   public UserManagementService$AjcClosure91(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Takes the service from os[0], the argument array passed to run, while the tracker,
      // authenticated user, string and join point come from captured slots 1 to 4.
      return UserManagementService.importInitialUserFromActiveDirectory_aroundBody90((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
