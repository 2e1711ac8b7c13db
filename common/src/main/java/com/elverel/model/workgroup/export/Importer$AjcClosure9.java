/*
 * Packs one Importer.handleColumnModifications call into an AspectJ AroundClosure so around advice
 * can later invoke it through run.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableType;

import org.aspectj.runtime.internal.AroundClosure;

public class Importer$AjcClosure9
  extends AroundClosure
{
  public Importer$AjcClosure9(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // The Importer comes from os[0] and the type and string from state slots 1 and 2.
    Importer.handleColumnModifications_aroundBody8((Importer)os[0], (ExportableType)state[1], (String)state[2]);
    
    return null;
  }
}
