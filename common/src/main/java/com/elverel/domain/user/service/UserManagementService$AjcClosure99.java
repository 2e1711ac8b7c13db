/*
 * Lets AspectJ around advice invoke ensureExplicitMemberOfDefaultSite_aroundBody98 on demand.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure99 extends AroundClosure {
   public UserManagementService$AjcClosure99(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Takes the service from os[0], the argument array passed to run, so whoever calls run
      // supplies the target; the tracker, user and join point come from captured slots 1 to 3.
      UserManagementService.ensureExplicitMemberOfDefaultSite_aroundBody98((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (JoinPoint)state[3]);
      // Returns null because the wrapped body yields no value and run must return an Object.
      return null;
   }
}
