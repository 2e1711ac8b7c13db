/*
 * AspectJ around-advice closure that runs setPromptForOAuth_aroundBody4 on the KeychainService in
 * os[0].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.IPublishedResource;

import org.aspectj.runtime.internal.AroundClosure;

public class KeychainService$AjcClosure5 extends AroundClosure {
   public KeychainService$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The IPublishedResource and String come from state[1] and state[2], and null is returned
      // since the body returns nothing.
      KeychainService.setPromptForOAuth_aroundBody4((KeychainService)os[0], (IPublishedResource)state[1], (String)state[2]);
      return null;
   }
}
