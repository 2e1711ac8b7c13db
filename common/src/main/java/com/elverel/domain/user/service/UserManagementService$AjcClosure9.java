/*
 * Lets AspectJ around advice invoke createLocalGroup_aroundBody8 on demand and returns its result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserManagementService$AjcClosure9 extends AroundClosure {
   public UserManagementService$AjcClosure9(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The service instance comes from os[0], the argument array passed to run, rather than from
      // the captured state, so whoever calls run supplies the target; slots 1 to 4 give the rest.
      return UserManagementService.createLocalGroup_aroundBody8((UserManagementService)os[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
