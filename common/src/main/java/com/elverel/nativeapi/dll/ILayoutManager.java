/*
 * Wraps a native layout manager and exposes only a validity check.
 */
package com.elverel.nativeapi.dll;

public class ILayoutManager {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ILayoutManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ILayoutManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Repeated calls do nothing once the pointer has been zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ILayoutManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean IsValid() {
    return NativeApiJNI.ILayoutManager_IsValid(swigCPtr, this);
  }

}
