/*
 * Wraps a native vector of DataValue elements as a java.util.List, holding its native address in
 * swigCPtr and forwarding each operation through NativeApiJNI. The two public constructors
 * allocate a new native vector and own it, so delete or finalization frees it once. A wrapper
 * built from an existing pointer with cMemoryOwn false never frees anything.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class DataValueVector extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DataValueVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DataValueVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free and the pointer is zeroed after it, so a second
   * call, or finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DataValueVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public int size() 	{
    // The native size is a long and is cast to int, so a count above Integer.MAX_VALUE wraps:
    // 2147483648 would come back as -2147483648.
    return (int) _Size();
  }
  
  public DataValueVector() {
    this(NativeApiJNI.new_DataValueVector__SWIG_0(), true);
  }
  
  public DataValueVector(long __n) {
    this(NativeApiJNI.new_DataValueVector__SWIG_1(__n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.DataValueVector__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.DataValueVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.DataValueVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.DataValueVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.DataValueVector_clear(swigCPtr, this);
  }
  
  public void add(DataValue x) {
    // Because the parameter is DataValue, this overloads AbstractList's add(Object) rather than
    // overriding it, and only calls with a static DataValue argument reach this method.
    NativeApiJNI.DataValueVector_add(swigCPtr, this, DataValue.getCPtr(x), x);
  }
  
  public void push(DataValue x) {
    NativeApiJNI.DataValueVector_push(swigCPtr, this, DataValue.getCPtr(x), x);
  }
  
  public DataValue get(int i) {
    // The element wrapper is non-owning, so dropping or deleting it never frees memory that
    // belongs to the vector.
    return new DataValue(NativeApiJNI.DataValueVector_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, DataValue val) {
    NativeApiJNI.DataValueVector_set(swigCPtr, this, i, DataValue.getCPtr(val), val);
  }
  
}
