/*
 * Lets AspectJ around advice invoke createInitialLocalUser_aroundBody70 on demand and returns its
 * result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure71 extends AroundClosure {
   public UserManagementService$AjcClosure71(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Takes the service from os[0], the argument array passed to run, so whoever calls run
      // chooses the target; the tracker, user, four strings and join point come from captured
      // slots 1 to 7.
      return UserManagementService.createInitialLocalUser_aroundBody70((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
   }
}
