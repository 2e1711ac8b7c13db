/*
 * Lets the transaction aspect run createUpload_aroundBody0 inside a transaction; createUpload
 * builds the state as {service, owner}, and run reads the owner from slot 1 and the service from
 * args[0].
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.User;

import org.aspectj.runtime.internal.AroundClosure;

public class FileUploadService$AjcClosure1 extends AroundClosure {
  
  public FileUploadService$AjcClosure1 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    FileUploadService threadLocalObj      = (FileUploadService)args[0];
    User              owner               = (User)state[1];
    ret = FileUploadService.createUpload_aroundBody0 (threadLocalObj,owner);
    return ret;
  }
}
