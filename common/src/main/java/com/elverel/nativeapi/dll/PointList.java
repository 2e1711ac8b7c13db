/*
 * Exposes a native list of TPoint values as a java.util list by forwarding each call, with the
 * stored native address, to NativeApiJNI. All element data stays on the native side, and
 * AbstractList builds iteration on size() and get(int).
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class PointList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public PointList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PointList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free and the address is zeroed after it, so a repeat
   * call, such as finalize() after an explicit delete(), frees nothing a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_PointList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public int size() {
    return (int) _Size();
  }
  
  public PointList() {
    this(NativeApiJNI.new_PointList__SWIG_0(), true);
  }
  
  public PointList(long n) {
    this(NativeApiJNI.new_PointList__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.PointList__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.PointList_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.PointList_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.PointList_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.PointList_clear(swigCPtr, this);
  }
  
  /**
   * Because the parameter is typed TPoint, this overloads AbstractList.add(Object) rather than
   * overriding it, and that method still throws UnsupportedOperationException.
   */
  public void add(TPoint x) {
    NativeApiJNI.PointList_add(swigCPtr, this, TPoint.getCPtr(x), x);
  }
  
  public void push(TPoint x) {
    NativeApiJNI.PointList_push(swigCPtr, this, TPoint.getCPtr(x), x);
  }
  
  /**
   * Each call builds a new TPoint over the returned address with ownership false, so two calls for
   * one index give two distinct Java objects.
   */
  public TPoint get(int i) {
    return new TPoint(NativeApiJNI.PointList_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, TPoint val) {
    NativeApiJNI.PointList_set(swigCPtr, this, i, TPoint.getCPtr(val), val);
  }
  
}
