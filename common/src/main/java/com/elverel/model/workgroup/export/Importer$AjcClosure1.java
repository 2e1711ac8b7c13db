/*
 * Packs one Importer.importRows call into an AspectJ AroundClosure so around advice can run that
 * body later through run.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableType;

import org.aspectj.runtime.internal.AroundClosure;

public class Importer$AjcClosure1
  extends AroundClosure
{
  public Importer$AjcClosure1(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // The Importer comes from os[0] and the arguments from state slots 1 to 4, and the result is
    // always null.
    Importer.importRows_aroundBody0((Importer)os[0], (IImportHelper)state[1], (String)state[2], (String)state[3], (ExportableType)state[4]);
    
    return null;
  }
}
