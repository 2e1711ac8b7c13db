/*
 * Lets the transaction advice run the service's insert body, passing the stream and name captured
 * at construction and boxing the returned id.
 */
package com.elverel.model.repository.service.impl;

import java.io.InputStream;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BlobStorageBasedRepositoryService$AjcClosure1 extends AroundClosure {
   public BlobStorageBasedRepositoryService$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The service comes from run's arguments; stream and name come from construction-array slots
      // 1 and 2.
      return Conversions.longObject(BlobStorageBasedRepositoryService.insert_aroundBody0((BlobStorageBasedRepositoryService)args[0], (InputStream)state[1], (String)state[2]));
   }
}
