/*
 * Lets AspectJ around advice invoke createOrAddLocalUser_aroundBody62 on demand and returns that
 * body's result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure63 extends AroundClosure {
   public UserManagementService$AjcClosure63(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service instance comes from os[0], the argument array passed to run, so whoever calls
      // run supplies the target; the tracker, user, string, role and join point come from the
      // captured state.
      return UserManagementService.createOrAddLocalUser_aroundBody62((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (IUser.SiteRole)state[4], (JoinPoint)state[5]);
   }
}
