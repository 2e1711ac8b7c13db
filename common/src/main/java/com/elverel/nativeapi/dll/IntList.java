/*
 * Presents a native vector of ints as a Java List. Reads go through _get and are boxed for the
 * List interface, and writes take primitive ints. Every call forwards the stored native pointer to
 * NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class IntList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IntList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IntList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_IntList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Boxes the primitive returned by _get so this class can serve as a List of Integer values.
   */
  public Integer get(int index) {
	return new Integer(_get(index));
  }

  /**
   * Casts the native long count to int.
   */
  public int size() {
	return (int)_Size();
  }

  public IntList() {
    this(NativeApiJNI.new_IntList__SWIG_0(), true);
  }

  public IntList(long initialCapacity) {
    this(NativeApiJNI.new_IntList__SWIG_1(initialCapacity), true);
  }

  public long _Size() {
    return NativeApiJNI.IntList__Size(swigCPtr, this);
  }

  public long capacity() {
    return NativeApiJNI.IntList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NativeApiJNI.IntList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NativeApiJNI.IntList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NativeApiJNI.IntList_clear(swigCPtr, this);
  }

  /**
   * Takes a primitive int, so no null element can be added.
   */
  public void add(int x) {
    NativeApiJNI.IntList_add(swigCPtr, this, x);
  }

  public void push(int x) {
    NativeApiJNI.IntList_push(swigCPtr, this, x);
  }

  public int _get(int i) {
    return NativeApiJNI.IntList__get(swigCPtr, this, i);
  }

  public void set(int i, int x) {
    NativeApiJNI.IntList_set(swigCPtr, this, i, x);
  }

}
