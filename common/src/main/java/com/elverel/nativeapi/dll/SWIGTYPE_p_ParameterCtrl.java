/*
 * Holds a native address opaquely, with no ownership and no delete, and ignores the futureUse
 * argument.
 */
package com.elverel.nativeapi.dll;

public class SWIGTYPE_p_ParameterCtrl {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ParameterCtrl(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ParameterCtrl() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ParameterCtrl obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
