/*
 * Native size wrapper over tagSIZE, made from a width and height or with no arguments. It stores
 * the derived address and hands the upcast one to the base.
 */
package com.elverel.nativeapi.dll;

public class TSize extends tagSIZE {
  private long swigCPtr;
  
  public TSize(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.TSize_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TSize obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is the inherited field, and it is already false when super.delete() runs.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TSize(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public TSize(int width, int height) {
    this(NativeApiJNI.new_TSize__SWIG_0(width, height), true);
  }
  
  public TSize() {
    this(NativeApiJNI.new_TSize__SWIG_1(), true);
  }
  
}
