/*
 * Lets the transaction aspect run updateUploadEntry_aroundBody2, which fills a missing IP address
 * with the worker name and merges the upload; updateUploadEntry builds the state as {service,
 * upload}.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.FileUpload;

import org.aspectj.runtime.internal.AroundClosure;

public class FileUploadService$AjcClosure3 extends AroundClosure {
  
  public FileUploadService$AjcClosure3 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    FileUploadService threadLocalObj      = (FileUploadService)args[0];
    FileUpload        upload              = (FileUpload)state[1];
    ret = FileUploadService.updateUploadEntry_aroundBody2 (threadLocalObj,upload);
    return ret;
  }
}
