/*
 * Lets the transaction aspect run delete_aroundBody4, which calls deleteById with the upload's id;
 * delete builds the state {service, upload}, and run returns null since the body is void.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.FileUpload;

import org.aspectj.runtime.internal.AroundClosure;

public class FileUploadService$AjcClosure5 extends AroundClosure {
  
  public FileUploadService$AjcClosure5 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    FileUploadService threadLocalObj      = (FileUploadService)args[0];
    FileUpload        upload              = (FileUpload)state[1];
    FileUploadService.delete_aroundBody4 (threadLocalObj,upload);
    return ret;
  }
}
