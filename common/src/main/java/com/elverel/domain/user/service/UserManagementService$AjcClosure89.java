/*
 * Lets AspectJ around advice invoke importInitialUserFromActiveDirectory_aroundBody88 on demand
 * and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure89 extends AroundClosure {
   public UserManagementService$AjcClosure89(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Reads the service, tracker, authenticated user, one string and join point from captured
      // slots 0 to 4, casting each back to its declared type.
      return UserManagementService.importInitialUserFromActiveDirectory_aroundBody88((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
