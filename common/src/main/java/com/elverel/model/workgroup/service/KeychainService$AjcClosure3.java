/*
 * AspectJ around-advice closure that runs embedOAuthUserKeychain_aroundBody2 on the
 * KeychainService in os[0], passing the IPublishedResource and KeychainEntry stored in state[1]
 * and state[2].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure3 extends AroundClosure {
   public KeychainService$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      KeychainService.embedOAuthUserKeychain_aroundBody2((KeychainService)os[0], (IPublishedResource)state[1], (KeychainEntry)state[2]);
      // The body is void, so null is returned as the run result.
      return null;
   }
}
