/*
 * AspectJ around-advice closure that runs storeUsage_aroundBody16 on the KeychainService in os[0],
 * passing the KeychainEntry and IPublishedResource held in state[1] and state[2].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure17 extends AroundClosure {
   public KeychainService$AjcClosure17(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      KeychainService.storeUsage_aroundBody16((KeychainService)os[0], (KeychainEntry)state[1], (IPublishedResource)state[2]);
      // The body returns nothing, so run yields null to satisfy the Object return type.
      return null;
   }
}
