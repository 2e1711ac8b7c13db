/*
 * AspectJ around-advice closure that runs deleteUserKeychainEntry_aroundBody8 on the
 * KeychainService in os[0].
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure9 extends AroundClosure {
   public KeychainService$AjcClosure9(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The two Integer arguments come from state[1] and state[2], and null is returned because
      // the body is void.
      KeychainService.deleteUserKeychainEntry_aroundBody8((KeychainService)os[0], (Integer)state[1], (Integer)state[2]);
      return null;
   }
}
