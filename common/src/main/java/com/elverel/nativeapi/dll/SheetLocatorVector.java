/*
 * Presents a native vector of sheet locators as a java.util.List. AbstractList builds iteration,
 * contains and equals on top of size() and get(int), both of which call into the native vector.
 * Elements handed out by get are non-owning views, while locators passed to add, push or set go in
 * by native address. The vector owns its native storage when built here or returned by
 * SheetInfoModel.
 */
package com.elverel.nativeapi.dll;

public class SheetLocatorVector extends java.util.AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public SheetLocatorVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SheetLocatorVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SheetLocatorVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The native size is a long; values above Integer.MAX_VALUE would wrap when cast to int.
   */
  public int size() {
    return (int)_Size();
  }
  
  public SheetLocatorVector() {
    this(NativeApiJNI.new_SheetLocatorVector__SWIG_0(), true);
  }
  
  public SheetLocatorVector(long n) {
    this(NativeApiJNI.new_SheetLocatorVector__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.SheetLocatorVector__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.SheetLocatorVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.SheetLocatorVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.SheetLocatorVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.SheetLocatorVector_clear(swigCPtr, this);
  }
  
  public void add(SheetLocator x) {
    NativeApiJNI.SheetLocatorVector_add(swigCPtr, this, SheetLocator.getCPtr(x), x);
  }
  
  public void push(SheetLocator x) {
    NativeApiJNI.SheetLocatorVector_push(swigCPtr, this, SheetLocator.getCPtr(x), x);
  }
  
  /**
   * Ownership is false, so deleting or collecting the returned locator never frees the element;
   * that memory stays with the native vector.
   */
  public SheetLocator get(int i) {
    return new SheetLocator(NativeApiJNI.SheetLocatorVector_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, SheetLocator val) {
    NativeApiJNI.SheetLocatorVector_set(swigCPtr, this, i, SheetLocator.getCPtr(val), val);
  }
  
}
