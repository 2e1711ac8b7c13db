/*
 * Exposes a native vector of columns as a java.util.List, forwarding size, emptiness, clearing,
 * adding and element access to NativeApiJNI. Elements come back as non-owning Column wrappers. The
 * vector itself is freed once by delete or finalize when this wrapper owns it.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class Columns extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Columns(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Columns obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_Columns(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public int size() {
    return (int) _Size();
  }

  public Columns() {
    this(NativeApiJNI.new_Columns__SWIG_0(), true);
  }

  public Columns(long n) {
    this(NativeApiJNI.new_Columns__SWIG_1(n), true);
  }

  public long _Size() {
    return NativeApiJNI.Columns__Size(swigCPtr, this);
  }

  public long capacity() {
    return NativeApiJNI.Columns_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NativeApiJNI.Columns_reserve(swigCPtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return NativeApiJNI.Columns_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    NativeApiJNI.Columns_clear(swigCPtr, this);
  }

  /**
   * add and set overload the List methods rather than override them. Calls with an Object-typed
   * argument therefore reach AbstractList, which throws UnsupportedOperationException.
   */
  public void add(Column x) {
    NativeApiJNI.Columns_add(swigCPtr, this, Column.getCPtr(x), x);
  }

  public void push(Column x) {
    NativeApiJNI.Columns_push(swigCPtr, this, Column.getCPtr(x), x);
  }

  @Override
  public Column get(int i) {
    // Null when the native side returns 0; the Column does not own its memory.
    long cPtr = NativeApiJNI.Columns_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new Column(cPtr, false);
  }

  public void set(int i, Column val) {
    NativeApiJNI.Columns_set(swigCPtr, this, i, Column.getCPtr(val), val);
  }

}
