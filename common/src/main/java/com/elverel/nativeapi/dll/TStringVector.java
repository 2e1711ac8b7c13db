/*
 * Presents a native vector of strings as a java.util.List whose elements cross JNI as plain Java
 * String values rather than as wrapper objects. It follows the same address-and-ownership scheme
 * as the other vector wrappers, with delete() freeing the native storage once.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class TStringVector extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TStringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TStringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TStringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
    /**
     * Narrows the native long count to int because List.size() must return int; AbstractList's
     * iteration stops at this value.
     */
    public int size() {
        return (int)this._Size();
    }
  public TStringVector() {
    this(NativeApiJNI.new_TStringVector__SWIG_0(), true);
  }
  
  public TStringVector(long n) {
    this(NativeApiJNI.new_TStringVector__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.TStringVector__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.TStringVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.TStringVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.TStringVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.TStringVector_clear(swigCPtr, this);
  }
  
  /**
   * Overloads List.add(Object) rather than overriding it. Adding through a plain List reference
   * therefore reaches AbstractList's default, which throws UnsupportedOperationException.
   */
  public void add(String x) {
    NativeApiJNI.TStringVector_add(swigCPtr, this, x);
  }
  
  public void push(String x) {
    NativeApiJNI.TStringVector_push(swigCPtr, this, x);
  }
  
  public String get(int i) {
    return NativeApiJNI.TStringVector_get(swigCPtr, this, i);
  }
  
  public void set(int i, String val) {
    NativeApiJNI.TStringVector_set(swigCPtr, this, i, val);
  }
  
}
