/*
 * Lets AspectJ around advice invoke createOrAddLocalUser_aroundBody66, the two-string variant, and
 * returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure67 extends AroundClosure {
   public UserManagementService$AjcClosure67(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service comes from os[0], the argument array passed to run, so whoever calls run picks
      // the target; the two strings, the role and the other values stay in captured slots 1 to 6.
      return UserManagementService.createOrAddLocalUser_aroundBody66((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (String)state[4], (IUser.SiteRole)state[5], (JoinPoint)state[6]);
   }
}
