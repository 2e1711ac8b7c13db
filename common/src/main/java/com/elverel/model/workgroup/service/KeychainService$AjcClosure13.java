/*
 * AspectJ around-advice closure for addUserKeychainEntry_aroundBody12.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure13 extends AroundClosure {
   public KeychainService$AjcClosure13(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The target comes from os[0], while the IUser and two raw Maps come from state indexes 1 to
      // 3, and the body's result is returned unchanged.
      return KeychainService.addUserKeychainEntry_aroundBody12((KeychainService)os[0], (IUser)state[1], (Map)state[2], (Map)state[3]);
   }
}
