/*
 * AspectJ around-advice closure for findEntryUsage_aroundBody10.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.IPublishedResource;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure11 extends AroundClosure {
   public KeychainService$AjcClosure11(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The KeychainService comes from the run argument os[0], while the IUser and
      // IPublishedResource come from the stored state at indexes 1 and 2.
      return KeychainService.findEntryUsage_aroundBody10((KeychainService)os[0], (IUser)state[1], (IPublishedResource)state[2]);
   }
}
