/*
 * Native rectangle wrapper built from four ints on top of tagRECT. It keeps its own address for
 * Width and Height, while the base receives the upcast address.
 */
package com.elverel.nativeapi.dll;

public class TRect extends tagRECT {
  private long swigCPtr;
  
  public TRect(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.TRect_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * This frees through the derived native delete first, then lets the base clear its own address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TRect(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public TRect(int _1, int _2, int _3, int _4) {
    this(NativeApiJNI.new_TRect(_1, _2, _3, _4), true);
  }
  
  public int Width() {
    return NativeApiJNI.TRect_Width(swigCPtr, this);
  }
  
  public int Height() {
    return NativeApiJNI.TRect_Height(swigCPtr, this);
  }
  
}
