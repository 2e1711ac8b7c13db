/*
 * Handle for a native point built from two ints, extending tagPOINT. The constructor gives the
 * base the upcast address and keeps the derived address for its own calls.
 */
package com.elverel.nativeapi.dll;

public class TPoint extends tagPOINT {
  private long swigCPtr;
  
  public TPoint(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.TPoint_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public TPoint(int _1, int _2) {
    this(NativeApiJNI.new_TPoint(_1, _2), true);
  }
  
}
