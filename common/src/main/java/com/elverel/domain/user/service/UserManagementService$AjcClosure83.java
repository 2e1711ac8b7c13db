/*
 * Lets AspectJ around advice invoke importUserFromActiveDirectory_aroundBody82 on demand and
 * returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure83 extends AroundClosure {
   public UserManagementService$AjcClosure83(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service comes from os[0], the argument array passed to run, so whoever calls run picks
      // the target; the string, site role, Boolean flag and other values stay in captured slots 1
      // to 6.
      return UserManagementService.importUserFromActiveDirectory_aroundBody82((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (IUser.SiteRole)state[4], (Boolean)state[5], (JoinPoint)state[6]);
   }
}
