/*
 * Lets AspectJ around advice invoke importExternalUser_aroundBody86 on demand and returns its
 * result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure87 extends AroundClosure {
   public UserManagementService$AjcClosure87(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The target service is read from os[0], the argument array passed to run, so whoever calls
      // run chooses it; the tracker, user, string, role and join point come from captured slots 1
      // to 5.
      return UserManagementService.importExternalUser_aroundBody86((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (IUser.SiteRole)state[4], (JoinPoint)state[5]);
   }
}
