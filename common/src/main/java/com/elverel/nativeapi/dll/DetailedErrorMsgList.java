/*
 * Presents a native vector of DetailedErrorMsgPtr handles as a java.util.List. Size, capacity,
 * reservation, clearing and element access all go through NativeApiJNI on the address in swigCPtr.
 * The public constructors, either empty or with an initial count, create a vector this wrapper
 * owns and frees once through delete or finalization.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class DetailedErrorMsgList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DetailedErrorMsgList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DetailedErrorMsgList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * The ownership flag is turned off before the native free, so a later finalize cannot free the
   * same vector again.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DetailedErrorMsgList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public int size() 	{
    // Casting the native long count to int wraps past Integer.MAX_VALUE, turning 2147483648 into a
    // negative size.
    return (int) _Size();
  }
  
  public DetailedErrorMsgList() {
    this(NativeApiJNI.new_DetailedErrorMsgList__SWIG_0(), true);
  }
  
  public DetailedErrorMsgList(long __n) {
    this(NativeApiJNI.new_DetailedErrorMsgList__SWIG_1(__n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.DetailedErrorMsgList__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.DetailedErrorMsgList_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.DetailedErrorMsgList_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.DetailedErrorMsgList_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.DetailedErrorMsgList_clear(swigCPtr, this);
  }
  
  public void add(DetailedErrorMsgPtr x) {
    // Passing null adds pointer 0, because getCPtr maps null to 0.
    NativeApiJNI.DetailedErrorMsgList_add(swigCPtr, this, DetailedErrorMsgPtr.getCPtr(x), x);
  }
  
  public void push(DetailedErrorMsgPtr x) {
    NativeApiJNI.DetailedErrorMsgList_push(swigCPtr, this, DetailedErrorMsgPtr.getCPtr(x), x);
  }
  
  public DetailedErrorMsgPtr get(int i) {
    // The returned handle wrapper does not own its pointer, so it is valid only while this list
    // and that element remain.
    return new DetailedErrorMsgPtr(NativeApiJNI.DetailedErrorMsgList_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, DetailedErrorMsgPtr val) {
    NativeApiJNI.DetailedErrorMsgList_set(swigCPtr, this, i, DetailedErrorMsgPtr.getCPtr(val), val);
  }
  
}
