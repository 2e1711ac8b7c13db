/*
 * Lets AspectJ around advice invoke importUserFromActiveDirectory_aroundBody80 on demand and
 * returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure81 extends AroundClosure {
   public UserManagementService$AjcClosure81(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Reads seven captured values: service, tracker, authenticated user, string, site role, a
      // Boolean flag in slot 5 and the join point in slot 6.
      return UserManagementService.importUserFromActiveDirectory_aroundBody80((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (IUser.SiteRole)state[4], (Boolean)state[5], (JoinPoint)state[6]);
   }
}
