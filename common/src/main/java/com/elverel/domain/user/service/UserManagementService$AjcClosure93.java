/*
 * Lets AspectJ around advice invoke addUserToSite_aroundBody92 on demand and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure93 extends AroundClosure {
   public UserManagementService$AjcClosure93(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Reads six captured values in order: service, tracker, authenticated user, string, site
      // role and join point, casting each back before the call.
      return UserManagementService.addUserToSite_aroundBody92((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (IUser.SiteRole)state[4], (JoinPoint)state[5]);
   }
}
