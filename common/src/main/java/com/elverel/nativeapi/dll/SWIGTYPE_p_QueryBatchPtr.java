/*
 * Holds a native address as an opaque token, never freed here; the futureUse argument is ignored.
 */
package com.elverel.nativeapi.dll;

public class SWIGTYPE_p_QueryBatchPtr {
  private long swigCPtr;
  
  protected SWIGTYPE_p_QueryBatchPtr(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_QueryBatchPtr() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_QueryBatchPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
