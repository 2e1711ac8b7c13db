/*
 * Wraps a native vector of TStringLayoutSizeConstraint objects as a java.util.List that holds only
 * an address and an ownership flag. Every operation forwards that address to NativeApiJNI. size()
 * and get(int) are what AbstractList's iterator and inherited methods build on.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class TStringLayoutSizeConstraintVec extends AbstractList {
  private long swigCPtr;
  /**
   * When true, delete() frees the native vector; wrappers built with false never free it
   * themselves.
   */
  protected boolean swigCMemOwn;
  
  public TStringLayoutSizeConstraintVec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TStringLayoutSizeConstraintVec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // Clearing the flag before the native call and zeroing the address afterwards make repeat
    // calls do nothing. So an explicit delete() followed by finalize() frees the vector only once.
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TStringLayoutSizeConstraintVec(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
    public int size() {
        return (int)this._Size();
    }
  public TStringLayoutSizeConstraintVec() {
    this(NativeApiJNI.new_TStringLayoutSizeConstraintVec__SWIG_0(), true);
  }
  
  public TStringLayoutSizeConstraintVec(long n) {
    this(NativeApiJNI.new_TStringLayoutSizeConstraintVec__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.TStringLayoutSizeConstraintVec__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.TStringLayoutSizeConstraintVec_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.TStringLayoutSizeConstraintVec_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.TStringLayoutSizeConstraintVec_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.TStringLayoutSizeConstraintVec_clear(swigCPtr, this);
  }
  
  public void add(TStringLayoutSizeConstraint x) {
    NativeApiJNI.TStringLayoutSizeConstraintVec_add(swigCPtr, this, TStringLayoutSizeConstraint.getCPtr(x), x);
  }
  
  public void push(TStringLayoutSizeConstraint x) {
    NativeApiJNI.TStringLayoutSizeConstraintVec_push(swigCPtr, this, TStringLayoutSizeConstraint.getCPtr(x), x);
  }
  
  public TStringLayoutSizeConstraint get(int i) {
    return new TStringLayoutSizeConstraint(NativeApiJNI.TStringLayoutSizeConstraintVec_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, TStringLayoutSizeConstraint val) {
    NativeApiJNI.TStringLayoutSizeConstraintVec_set(swigCPtr, this, i, TStringLayoutSizeConstraint.getCPtr(val), val);
  }
  
}
