/*
 * Lets AspectJ around advice invoke importSystemUserFromActiveDirectory_aroundBody78 on demand and
 * returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure79 extends AroundClosure {
   public UserManagementService$AjcClosure79(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Takes the service from os[0], the argument array passed to run, so whoever calls run
      // supplies the target; the tracker, user, string and join point come from captured slots 1
      // to 4.
      return UserManagementService.importSystemUserFromActiveDirectory_aroundBody78((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
