/*
 * Packs one Importer.makeIdsImportable call into an AspectJ AroundClosure so around advice can
 * later invoke it through run.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableType;

import org.aspectj.runtime.internal.AroundClosure;

public class Importer$AjcClosure5
  extends AroundClosure
{
  public Importer$AjcClosure5(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // The Importer comes from os[0] and the type and two strings from state slots 1 to 3.
    Importer.makeIdsImportable_aroundBody4((Importer)os[0], (ExportableType)state[1], (String)state[2], (String)state[3]);
    
    return null;
  }
}
