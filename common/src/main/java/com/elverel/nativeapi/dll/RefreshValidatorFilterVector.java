/*
 * Presents a native vector of StringOptionTableBoolPair entries as a java.util list. Every method
 * passes the stored address and this wrapper to NativeApiJNI, so elements live only on the native
 * side, and AbstractList builds iteration from size() and get(int). An instance made by either
 * constructor without an address owns its vector and frees it once through delete() or
 * finalization.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class RefreshValidatorFilterVector extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public RefreshValidatorFilterVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(RefreshValidatorFilterVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * The flag is dropped before the native free and the address zeroed after it, so repeat calls,
   * including a later finalizer, free nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_RefreshValidatorFilterVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The native long count is cast to int, which keeps only its low 32 bits.
   */
  public int size() {
    return (int) _Size();
  }
  
  public RefreshValidatorFilterVector() {
    this(NativeApiJNI.new_RefreshValidatorFilterVector__SWIG_0(), true);
  }
  
  public RefreshValidatorFilterVector(long n) {
    this(NativeApiJNI.new_RefreshValidatorFilterVector__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.RefreshValidatorFilterVector__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.RefreshValidatorFilterVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.RefreshValidatorFilterVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.RefreshValidatorFilterVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.RefreshValidatorFilterVector_clear(swigCPtr, this);
  }
  
  /**
   * Being typed on StringOptionTableBoolPair, this overloads rather than overrides
   * AbstractList.add(Object), which still throws UnsupportedOperationException.
   */
  public void add(StringOptionTableBoolPair x) {
    NativeApiJNI.RefreshValidatorFilterVector_add(swigCPtr, this, StringOptionTableBoolPair.getCPtr(x), x);
  }
  
  public void push(StringOptionTableBoolPair x) {
    NativeApiJNI.RefreshValidatorFilterVector_push(swigCPtr, this, StringOptionTableBoolPair.getCPtr(x), x);
  }
  
  /**
   * Each call wraps the native result in a new object created with ownership false.
   */
  public StringOptionTableBoolPair get(int i) {
    return new StringOptionTableBoolPair(NativeApiJNI.RefreshValidatorFilterVector_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, StringOptionTableBoolPair val) {
    NativeApiJNI.RefreshValidatorFilterVector_set(swigCPtr, this, i, StringOptionTableBoolPair.getCPtr(val), val);
  }
  
}
