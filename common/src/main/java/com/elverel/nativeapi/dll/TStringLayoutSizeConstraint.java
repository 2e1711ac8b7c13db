/*
 * Wraps a native pair of a string and a LayoutSizeConstraint, built empty, from a string and a
 * constraint, or copied from another pair. first and second are read and written through
 * NativeApiJNI on the stored address. Every constructor yields an owned pair, released by delete()
 * or finalize().
 */
package com.elverel.nativeapi.dll;

public class TStringLayoutSizeConstraint {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TStringLayoutSizeConstraint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TStringLayoutSizeConstraint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TStringLayoutSizeConstraint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public TStringLayoutSizeConstraint() {
    this(NativeApiJNI.new_TStringLayoutSizeConstraint__SWIG_0(), true);
  }
  
  public TStringLayoutSizeConstraint(String _1, LayoutSizeConstraint _2) {
    this(NativeApiJNI.new_TStringLayoutSizeConstraint__SWIG_1(_1, LayoutSizeConstraint.getCPtr(_2), _2), true);
  }
  
  public TStringLayoutSizeConstraint(TStringLayoutSizeConstraint p) {
    this(NativeApiJNI.new_TStringLayoutSizeConstraint__SWIG_2(TStringLayoutSizeConstraint.getCPtr(p), p), true);
  }
  
  public void setFirst(String value) {
    NativeApiJNI.TStringLayoutSizeConstraint_first_set(swigCPtr, this, value);
  }
  
  public String getFirst() {
    return NativeApiJNI.TStringLayoutSizeConstraint_first_get(swigCPtr, this);
  }
  
  public void setSecond(LayoutSizeConstraint value) {
    // The constraint goes by native address, so null becomes address 0.
    NativeApiJNI.TStringLayoutSizeConstraint_second_set(swigCPtr, this, LayoutSizeConstraint.getCPtr(value), value);
  }
  
  /**
   * A zero address yields null. Other results are non-owning wrappers, so deleting them leaves the
   * pair's constraint in place.
   */
  public LayoutSizeConstraint getSecond() {
    long cPtr = NativeApiJNI.TStringLayoutSizeConstraint_second_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LayoutSizeConstraint(cPtr, false);
  }
  
}
