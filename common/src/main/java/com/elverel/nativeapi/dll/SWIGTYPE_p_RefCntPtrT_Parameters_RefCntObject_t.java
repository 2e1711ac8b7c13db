/*
 * Carries a native address as an opaque value, with no ownership and no freeing; futureUse is
 * ignored and getCPtr returns 0 for null.
 */
package com.elverel.nativeapi.dll;

public class SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
