/*
 * Lets AspectJ around advice invoke ensureExplicitMemberOfDefaultSite_aroundBody96 on demand.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure97 extends AroundClosure {
   public UserManagementService$AjcClosure97(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service, tracker, authenticated user and join point come from captured slots 0 to 3.
      UserManagementService.ensureExplicitMemberOfDefaultSite_aroundBody96((UserManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (JoinPoint)state[3]);
      // The wrapped body returns no value, so null is handed back to satisfy run's Object return
      // type.
      return null;
   }
}
