/*
 * Lets AspectJ around advice invoke importSystemUserFromActiveDirectory_aroundBody76 on demand and
 * returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure77 extends AroundClosure {
   public UserManagementService$AjcClosure77(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service, tracker, authenticated user, one string and join point are read from captured
      // slots 0 to 4, so the constructor's array must hold at least five entries.
      return UserManagementService.importSystemUserFromActiveDirectory_aroundBody76((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
