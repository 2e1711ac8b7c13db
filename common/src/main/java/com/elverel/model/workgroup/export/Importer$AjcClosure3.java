/*
 * Packs one Importer.handleRepositoryFiles call into an AspectJ AroundClosure so around advice can
 * later invoke it through run.
 */
package com.elverel.model.workgroup.export;

import org.aspectj.runtime.internal.AroundClosure;

public class Importer$AjcClosure3
  extends AroundClosure
{
  public Importer$AjcClosure3(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // The Importer comes from os[0] and the Config, helper, job and result from state slots 1 to
    // 4.
    Importer.handleRepositoryFiles_aroundBody2((Importer)os[0], (Config)state[1], (IImportHelper)state[2], (ImportJob)state[3], (ImportResult)state[4]);
    
    return null;
  }
}
