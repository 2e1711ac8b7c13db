/*
 * AspectJ around-advice closure that runs removeUsage_aroundBody18 on the KeychainService in os[0]
 * with an id and the IPublishedResource from state.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.IPublishedResource;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KeychainService$AjcClosure19 extends AroundClosure {
   public KeychainService$AjcClosure19(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // Conversions.intValue unboxes the Object in state[1] into the int parameter, and run then
      // returns null because the body is void.
      KeychainService.removeUsage_aroundBody18((KeychainService)os[0], Conversions.intValue(state[1]), (IPublishedResource)state[2]);
      return null;
   }
}
