/*
 * Gives Java code a handle on a native per-thread context through which an HTTP request ID can be
 * set or cleared.
 */
package com.elverel.nativeapi.dll;

public class ThreadContext {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ThreadContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ThreadContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        // GetMutable() builds non-owning wrappers, so on them delete() just zeroes the address and
        // never reaches this throw.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public static ThreadContext GetMutable() {
    return new ThreadContext(NativeApiJNI.ThreadContext_GetMutable(), false);
  }
  
  public void SetHTTPRequestID(String id) {
    NativeApiJNI.ThreadContext_SetHTTPRequestID(swigCPtr, this, id);
  }
  
  public void ClearHTTPRequestID() {
    NativeApiJNI.ThreadContext_ClearHTTPRequestID(swigCPtr, this);
  }
  
}
