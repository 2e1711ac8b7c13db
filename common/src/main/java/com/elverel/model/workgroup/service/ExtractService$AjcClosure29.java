/*
 * Lets around advice run the body that dissociates all extract entries for a workbook; the service
 * comes from run's args and the workbook from state slot 1.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure29 extends AroundClosure {
  
  public ExtractService$AjcClosure29 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    Workbook       workbook            = (Workbook)state[1];
    ExtractService.dissociateAllExtractEntriesForWorkbook_aroundBody28 (threadLocalObj,workbook);
    return ret;
  }
}
