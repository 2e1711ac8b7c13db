/*
 * Carries a native address as an opaque value, with no ownership and no freeing; the futureUse
 * flag is ignored.
 */
package com.elverel.nativeapi.dll;

public class SWIGTYPE_p_CacheMessage {
  private long swigCPtr;
  
  protected SWIGTYPE_p_CacheMessage(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_CacheMessage() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_CacheMessage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
