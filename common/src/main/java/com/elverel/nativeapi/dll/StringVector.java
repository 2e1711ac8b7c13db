/*
 * Exposes a native vector of strings as a java.util.List. Strings cross as plain Java String
 * values on each add, push, get and set, not as element wrappers. AbstractList supplies iteration,
 * contains and equals from size() and get(int), both of which are native calls, so each traversal
 * step crosses into native code.
 */
package com.elverel.nativeapi.dll;

public class StringVector extends java.util.AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The native size is a long; values above Integer.MAX_VALUE wrap in the int cast.
   */
  public int size() {
    return (int)_Size();
  }
  
  public StringVector() {
    this(NativeApiJNI.new_StringVector__SWIG_0(), true);
  }
  
  public StringVector(long n) {
    this(NativeApiJNI.new_StringVector__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.StringVector__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.StringVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.StringVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.StringVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.StringVector_clear(swigCPtr, this);
  }
  
  public void add(String x) {
    NativeApiJNI.StringVector_add(swigCPtr, this, x);
  }
  
  public void push(String x) {
    NativeApiJNI.StringVector_push(swigCPtr, this, x);
  }
  
  /**
   * Because the return type is String, this overrides AbstractList.get(int), so List access and
   * iteration use it.
   */
  public String get(int i) {
    return NativeApiJNI.StringVector_get(swigCPtr, this, i);
  }
  
  public void set(int i, String val) {
    NativeApiJNI.StringVector_set(swigCPtr, this, i, val);
  }
  
}
