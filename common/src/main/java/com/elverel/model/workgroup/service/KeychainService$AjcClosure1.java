/*
 * AspectJ around-advice closure whose run calls KeychainService.getUserKeychainEntries_aroundBody0
 * with the target from os[0] and the Integer held in state[1], returning its result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure1 extends AroundClosure {
   public KeychainService$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      return KeychainService.getUserKeychainEntries_aroundBody0((KeychainService)os[0], (Integer)state[1]);
   }
}
