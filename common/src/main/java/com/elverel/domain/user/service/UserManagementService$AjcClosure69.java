/*
 * Lets AspectJ around advice invoke createInitialLocalUser_aroundBody68 on demand and returns its
 * result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure69 extends AroundClosure {
   public UserManagementService$AjcClosure69(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // All eight values come from the captured state: service, tracker, authenticated user, four
      // strings in slots 3 to 6 whose order must match the body's parameters, and the join point.
      return UserManagementService.createInitialLocalUser_aroundBody68((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
   }
}
