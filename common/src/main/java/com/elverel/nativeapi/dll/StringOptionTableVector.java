/*
 * Exposes a native vector of StringOptionTable objects as a java.util.List, with AbstractList's
 * iteration, contains and equals resting on size() and get(int). Beyond list access it offers
 * vector operations: capacity, reserve, clear, and add or push of a table by native address.
 * Tables read out by get never free the element. The vector owns its storage when made by either
 * constructor here.
 */
package com.elverel.nativeapi.dll;

public class StringOptionTableVector extends java.util.AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StringOptionTableVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StringOptionTableVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_StringOptionTableVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The native size is a long; the int cast wraps for counts above Integer.MAX_VALUE.
   */
  public int size() {
    return (int)_Size();
  }
  
  public StringOptionTableVector() {
    this(NativeApiJNI.new_StringOptionTableVector__SWIG_0(), true);
  }
  
  public StringOptionTableVector(long n) {
    this(NativeApiJNI.new_StringOptionTableVector__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.StringOptionTableVector__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.StringOptionTableVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.StringOptionTableVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.StringOptionTableVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.StringOptionTableVector_clear(swigCPtr, this);
  }
  
  /**
   * This method takes a StringOptionTable parameter, so it overloads AbstractList's add(Object)
   * rather than overriding it. A List.add made through the interface uses AbstractList's own
   * version.
   */
  public void add(StringOptionTable x) {
    NativeApiJNI.StringOptionTableVector_add(swigCPtr, this, StringOptionTable.getCPtr(x), x);
  }
  
  public void push(StringOptionTable x) {
    NativeApiJNI.StringOptionTableVector_push(swigCPtr, this, StringOptionTable.getCPtr(x), x);
  }
  
  public StringOptionTable get(int i) {
    return new StringOptionTable(NativeApiJNI.StringOptionTableVector_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, StringOptionTable val) {
    NativeApiJNI.StringOptionTableVector_set(swigCPtr, this, i, StringOptionTable.getCPtr(val), val);
  }
  
}
