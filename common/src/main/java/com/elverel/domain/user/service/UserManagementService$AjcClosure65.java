/*
 * Lets AspectJ around advice invoke the two-string createOrAddLocalUser_aroundBody64 on demand and
 * returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure65 extends AroundClosure {
   public UserManagementService$AjcClosure65(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // All seven values come from the captured state: service, tracker, authenticated user, two
      // strings in order, site role, then the join point in slot 6.
      return UserManagementService.createOrAddLocalUser_aroundBody64((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (String)state[4], (IUser.SiteRole)state[5], (JoinPoint)state[6]);
   }
}
