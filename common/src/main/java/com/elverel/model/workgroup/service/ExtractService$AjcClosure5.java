/*
 * Lets around advice run the workbook extract lookup body: the service comes from args[0], the
 * workbook from state slot 1, and the body's result is returned.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class ExtractService$AjcClosure5 extends AroundClosure {
  
  public ExtractService$AjcClosure5 (Object[] args)
  {
    super (args);
  }

  public Object run (Object[] args)
  {
    Object ret = null;
    Object[] state = super.state;
    ExtractService threadLocalObj      = (ExtractService)args[0];
    Workbook       workbook            = (Workbook)state[1];
    ret = ExtractService.getExtractForWorkbook_aroundBody4 (threadLocalObj,workbook);
    return ret;
  }
}
