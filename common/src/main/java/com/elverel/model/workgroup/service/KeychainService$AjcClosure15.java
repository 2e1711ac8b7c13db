/*
 * AspectJ around-advice closure for findKeychainEntries_aroundBody14.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure15 extends AroundClosure {
   public KeychainService$AjcClosure15(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The KeychainService comes from os[0], while the IUser and String come from state[1] and
      // state[2], and the found result is returned.
      return KeychainService.findKeychainEntries_aroundBody14((KeychainService)os[0], (IUser)state[1], (String)state[2]);
   }
}
