/*
 * Lets around advice run the workbook extract-entry creation body: run takes the ExtractService
 * from its own args, and the id and workbook from the state array given at construction.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure1 extends AroundClosure {
  
  public ExtractService$AjcClosure1 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    String         externalExtractId   = (String)state[1];
    Workbook       workbook            = (Workbook)state[2];
    ExtractService.createExtractEntryForWorkbook_aroundBody0 (threadLocalObj,externalExtractId,workbook);
    // Always null, since the body returns nothing.
    return ret;
  }
}
