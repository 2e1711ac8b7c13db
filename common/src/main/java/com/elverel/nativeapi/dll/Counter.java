/*
 * Wraps a native counter by address and frees it through delete when this instance owns it,
 * whether delete is called directly or during finalization.
 */
package com.elverel.nativeapi.dll;

public class Counter {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public Counter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(Counter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_Counter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates a named native counter that this instance owns.
   */
  public Counter(String name) {
    this(NativeApiJNI.new_Counter(name), true);
  }

  public long Get() {
    return NativeApiJNI.Counter_Get(swigCPtr, this);
  }

}
