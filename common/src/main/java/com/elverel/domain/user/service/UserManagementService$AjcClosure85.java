/*
 * Lets AspectJ around advice invoke importExternalUser_aroundBody84 on demand and returns its
 * result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure85 extends AroundClosure {
   public UserManagementService$AjcClosure85(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // All six values come from the state array given to the constructor, in order: service,
      // tracker, authenticated user, string, site role, then the join point.
      return UserManagementService.importExternalUser_aroundBody84((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (IUser.SiteRole)state[4], (JoinPoint)state[5]);
   }
}
