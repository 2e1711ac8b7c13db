/*
 * Packs one Importer.makeIdColumnsCollisionProof call into an AspectJ AroundClosure so around
 * advice can later invoke it through run.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableType;

import org.aspectj.runtime.internal.AroundClosure;

public class Importer$AjcClosure7
  extends AroundClosure
{
  public Importer$AjcClosure7(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // The Importer comes from os[0] and the type and string from state slots 1 and 2.
    Importer.makeIdColumnsCollisionProof_aroundBody6((Importer)os[0], (ExportableType)state[1], (String)state[2]);
    
    return null;
  }
}
