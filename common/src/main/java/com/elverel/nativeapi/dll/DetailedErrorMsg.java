/*
 * Wraps a native error message, exposing its text and a list of detail entries read through
 * NativeApiJNI. The only constructor takes a raw pointer, and there is no finalizer.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class DetailedErrorMsg {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DetailedErrorMsg(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DetailedErrorMsg obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // An owning wrapper throws here after clearing its flag, while non-owning ones, such as
        // those from DetailedErrorMsgPtr, just have their pointer zeroed.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public String GetError() {
    return NativeApiJNI.DetailedErrorMsg_GetError(swigCPtr, this);
  }
  
  public List GetDetailsVector() {
    // The raw List is returned exactly as the JNI call produced it.
    return NativeApiJNI.DetailedErrorMsg_GetDetailsVector(swigCPtr, this);
  }
  
}
