/*
 * Lets AspectJ around advice invoke createInitialExternalUser_aroundBody72 on demand and returns
 * its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure73 extends AroundClosure {
   public UserManagementService$AjcClosure73(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The captured state holds five values in order: service, tracker, authenticated user,
      // external user object and join point; each is cast back to its type before the call.
      return UserManagementService.createInitialExternalUser_aroundBody72((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (IExternalUser)state[3], (JoinPoint)state[4]);
   }
}
