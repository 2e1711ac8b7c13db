/*
 * Lets AspectJ around advice invoke createLocalGroup_aroundBody6 on demand and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure7 extends AroundClosure {
   public UserManagementService$AjcClosure7(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Reads the service, tracker, authenticated user, single string and join point from captured
      // slots 0 to 4; a value of another type in any slot throws ClassCastException.
      return UserManagementService.createLocalGroup_aroundBody6((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
