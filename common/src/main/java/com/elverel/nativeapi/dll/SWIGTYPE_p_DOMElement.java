/*
 * Carries a native address as an opaque value that is never freed; the futureUse flag is ignored.
 */
package com.elverel.nativeapi.dll;

public class SWIGTYPE_p_DOMElement {
  private long swigCPtr;
  
  protected SWIGTYPE_p_DOMElement(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_DOMElement() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_DOMElement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
