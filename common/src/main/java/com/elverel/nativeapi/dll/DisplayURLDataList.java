/*
 * Presents a native vector of DisplayURLData elements as a java.util.List, forwarding size,
 * capacity, reserve, clear, add, push, get and set to NativeApiJNI. Public constructors create an
 * owned vector, empty or with a starting count, and delete or finalization frees it once. A
 * wrapper made from a raw pointer with cMemoryOwn false leaves the vector alive.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class DisplayURLDataList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DisplayURLDataList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DisplayURLDataList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Zeroing swigCPtr makes later calls skip the native free, so an explicit delete followed by
   * finalize frees only once.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DisplayURLDataList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public int size() 	{
    // A native count above Integer.MAX_VALUE overflows the int cast and comes back negative.
    return (int) _Size();
  }
  
  public DisplayURLDataList() {
    this(NativeApiJNI.new_DisplayURLDataList__SWIG_0(), true);
  }
  
  public DisplayURLDataList(long __n) {
    this(NativeApiJNI.new_DisplayURLDataList__SWIG_1(__n), true);
  }
  
  public long _Size() {
    return NativeApiJNI.DisplayURLDataList__Size(swigCPtr, this);
  }
  
  public long capacity() {
    return NativeApiJNI.DisplayURLDataList_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    NativeApiJNI.DisplayURLDataList_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return NativeApiJNI.DisplayURLDataList_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    NativeApiJNI.DisplayURLDataList_clear(swigCPtr, this);
  }
  
  public void add(DisplayURLData x) {
    NativeApiJNI.DisplayURLDataList_add(swigCPtr, this, DisplayURLData.getCPtr(x), x);
  }
  
  public void push(DisplayURLData x) {
    NativeApiJNI.DisplayURLDataList_push(swigCPtr, this, DisplayURLData.getCPtr(x), x);
  }
  
  public DisplayURLData get(int i) {
    // The element is wrapped as non-owning, so deleting the wrapper leaves the list entry intact;
    // its upcast URLData part is non-owning too.
    return new DisplayURLData(NativeApiJNI.DisplayURLDataList_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, DisplayURLData val) {
    // A null value passes pointer 0 for the element.
    NativeApiJNI.DisplayURLDataList_set(swigCPtr, this, i, DisplayURLData.getCPtr(val), val);
  }
  
}
