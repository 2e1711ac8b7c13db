/*
 * Presents a native vector of FieldName values as a Java List. Each size, capacity, add and
 * element call goes straight to NativeApiJNI using the stored pointer. The ownership flag decides
 * whether delete, called directly or from finalize, frees the vector.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class FieldNameVec extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public FieldNameVec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null vector yields 0, which reaches native code as a null pointer.
   */
  public static long getCPtr(FieldNameVec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before freeing and the pointer is zeroed afterward, so repeated calls are
   * no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_FieldNameVec(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Casts the native long size to int for the List contract.
   */
  public int size() {
	return (int)_Size();
  }

  public FieldNameVec() {
    this(NativeApiJNI.new_FieldNameVec__SWIG_0(), true);
  }

  public FieldNameVec(long initialCapacity) {
    this(NativeApiJNI.new_FieldNameVec__SWIG_1(initialCapacity), true);
  }

  public long _Size() {
    return NativeApiJNI.FieldNameVec__Size(swigCPtr, this);
  }

  public long capacity() {
    return NativeApiJNI.FieldNameVec_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NativeApiJNI.FieldNameVec_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NativeApiJNI.FieldNameVec_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NativeApiJNI.FieldNameVec_clear(swigCPtr, this);
  }

  public void add(FieldName x) {
    NativeApiJNI.FieldNameVec_add(swigCPtr, this, FieldName.getCPtr(x), x);
  }

  public void push(FieldName x) {
    NativeApiJNI.FieldNameVec_push(swigCPtr, this, FieldName.getCPtr(x), x);
  }

  public FieldName get(int i) {
    // The returned FieldName does not own its element; the vector keeps ownership.
    return new FieldName(NativeApiJNI.FieldNameVec_get(swigCPtr, this, i), false);
  }

  public void set(int i, FieldName x) {
    NativeApiJNI.FieldNameVec_set(swigCPtr, this, i, FieldName.getCPtr(x), x);
  }

}
