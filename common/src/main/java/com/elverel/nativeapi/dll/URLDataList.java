/*
 * Exposes a native list of URLData records as a java.util.List, forwarding size, capacity, element
 * access and mutation to NativeApiJNI using the list's address.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class URLDataList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public URLDataList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(URLDataList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_URLDataList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
    /**
     * Reads the native count through _Size() and narrows it to int for the List contract;
     * iteration from AbstractList relies on it together with get(int).
     */
    public int size() {
        return (int)this._Size();
    }
  public URLDataList() {
    this(NativeApiJNI.new_URLDataList__SWIG_0(), true);
  }
  
  public URLDataList(long n) {
    this(NativeApiJNI.new_URLDataList__SWIG_1(n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.URLDataList__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.URLDataList_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.URLDataList_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.URLDataList_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.URLDataList_clear(swigCPtr, this);
  }
  
  public void add(URLData x) {
    // Passes both the element's address and the wrapper itself; a null element yields address 0
    // from getCPtr().
    NativeApiJNI.URLDataList_add(swigCPtr, this, URLData.getCPtr(x), x);
  }
  
  public void push(URLData x) {
    NativeApiJNI.URLDataList_push(swigCPtr, this, URLData.getCPtr(x), x);
  }
  
  public URLData get(int i) {
    // Returns a new non-owning URLData on each call, so that wrapper's delete() never frees the
    // list's element.
    return new URLData(NativeApiJNI.URLDataList_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, URLData val) {
    NativeApiJNI.URLDataList_set(swigCPtr, this, i, URLData.getCPtr(val), val);
  }
  
}
