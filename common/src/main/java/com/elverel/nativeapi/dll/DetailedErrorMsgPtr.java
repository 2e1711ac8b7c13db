/*
 * Wraps a native handle to a DetailedErrorMsg. It is built empty, from a message wrapper, or as a
 * copy of another handle. It yields non-owning message wrappers and can also read the error text
 * and details directly. Every public constructor gives an owned handle, which delete or
 * finalization frees once.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class DetailedErrorMsgPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DetailedErrorMsgPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DetailedErrorMsgPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DetailedErrorMsgPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public DetailedErrorMsgPtr(DetailedErrorMsg t) {
    this(NativeApiJNI.new_DetailedErrorMsgPtr__SWIG_0(DetailedErrorMsg.getCPtr(t), t), true);
  }
  
  public DetailedErrorMsgPtr() {
    this(NativeApiJNI.new_DetailedErrorMsgPtr__SWIG_1(), true);
  }
  
  public DetailedErrorMsgPtr(DetailedErrorMsgPtr ptr) {
    this(NativeApiJNI.new_DetailedErrorMsgPtr__SWIG_2(DetailedErrorMsgPtr.getCPtr(ptr), ptr), true);
  }
  
  public DetailedErrorMsg __ref__() {
    // There is no zero check here, so an empty handle still yields a DetailedErrorMsg wrapper
    // holding 0.
    return new DetailedErrorMsg(NativeApiJNI.DetailedErrorMsgPtr___ref__(swigCPtr, this), false);
  }
  
  public DetailedErrorMsg __deref__() {
    long cPtr = NativeApiJNI.DetailedErrorMsgPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new DetailedErrorMsg(cPtr, false);
  }
  
  public DetailedErrorMsg Get() {
    long cPtr = NativeApiJNI.DetailedErrorMsgPtr_Get(swigCPtr, this);
    // Returns null when the native side gives 0; otherwise it returns a non-owning wrapper whose
    // delete never throws.
    return (cPtr == 0) ? null : new DetailedErrorMsg(cPtr, false);
  }
  
  public String GetError() {
    return NativeApiJNI.DetailedErrorMsgPtr_GetError(swigCPtr, this);
  }
  
  public List GetDetailsVector() {
    return NativeApiJNI.DetailedErrorMsgPtr_GetDetailsVector(swigCPtr, this);
  }
  
}
