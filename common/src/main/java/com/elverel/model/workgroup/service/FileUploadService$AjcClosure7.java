/*
 * Lets the transaction aspect run deleteExpiredUploads_aroundBody6 inside a transaction; only the
 * service in args[0] is needed, and run returns null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class FileUploadService$AjcClosure7 extends AroundClosure {
  
  public FileUploadService$AjcClosure7 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    FileUploadService threadLocalObj      = (FileUploadService)args[0];
    FileUploadService.deleteExpiredUploads_aroundBody6 (threadLocalObj);
    return ret;
  }
}
