/*
 * AspectJ around-advice closure that runs deleteAllUserKeychainEntries_aroundBody6 on the
 * KeychainService in os[0].
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure7 extends AroundClosure {
   public KeychainService$AjcClosure7(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Conversions.intValue turns the boxed state[1] into the int argument, and run then returns
      // null for the void body.
      KeychainService.deleteAllUserKeychainEntries_aroundBody6((KeychainService)os[0], Conversions.intValue(state[1]));
      return null;
   }
}
