/*
 * Exposes a native list of ExtractAndDCInfo elements as a Java List. Every query and change is
 * forwarded through NativeApiJNI with the stored native pointer, and nothing is cached on the Java
 * side. Whether delete frees the native list, when called directly or from finalize, depends on
 * the ownership flag set at construction.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class ExtractAndDCInfoList extends AbstractList {
  /**
   * Address of the native list; it becomes 0 once delete has run.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ExtractAndDCInfoList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ExtractAndDCInfoList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Safe to call twice. Ownership is cleared before the native free and the pointer is then
   * zeroed, so a second call finds 0 and does nothing. A non-owning wrapper only forgets its
   * pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ExtractAndDCInfoList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Narrows the native long count to the int that List requires.
   */
  public int size() {
	return (int)_Size();
  }

  public ExtractAndDCInfoList() {
    this(NativeApiJNI.new_ExtractAndDCInfoList__SWIG_0(), true);
  }

  public ExtractAndDCInfoList(long initialCapacity) {
    this(NativeApiJNI.new_ExtractAndDCInfoList__SWIG_1(initialCapacity), true);
  }

  public long _Size() {
    return NativeApiJNI.ExtractAndDCInfoList__Size(swigCPtr, this);
  }

  public long capacity() {
    return NativeApiJNI.ExtractAndDCInfoList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NativeApiJNI.ExtractAndDCInfoList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NativeApiJNI.ExtractAndDCInfoList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NativeApiJNI.ExtractAndDCInfoList_clear(swigCPtr, this);
  }

  public void add(ExtractAndDCInfo x) {
    NativeApiJNI.ExtractAndDCInfoList_add(swigCPtr, this, ExtractAndDCInfo.getCPtr(x), x);
  }

  public void push(ExtractAndDCInfo x) {
    NativeApiJNI.ExtractAndDCInfoList_push(swigCPtr, this, ExtractAndDCInfo.getCPtr(x), x);
  }

  public ExtractAndDCInfo get(int i) {
    // The element wrapper does not own its native object, so deleting or finalizing it frees
    // nothing in the list.
    return new ExtractAndDCInfo(NativeApiJNI.ExtractAndDCInfoList_get(swigCPtr, this, i), false);
  }

  public void set(int i, ExtractAndDCInfo x) {
    NativeApiJNI.ExtractAndDCInfoList_set(swigCPtr, this, i, ExtractAndDCInfo.getCPtr(x), x);
  }

}
