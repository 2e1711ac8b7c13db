/*
 * Wraps a native list of WarningMsgPtr elements as a java.util.List, forwarding each call with the
 * stored native address and this object to NativeApiJNI. Both public constructors create a list
 * that this wrapper owns. delete, called directly or from finalize, frees the native list only
 * when this wrapper owns it, and it runs at most once.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class WarningMsgList extends AbstractList {
  /**
   * Native address of the list. delete sets it to 0, so any later delete call does nothing.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public WarningMsgList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(WarningMsgList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {    delete(); }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_WarningMsgList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }  public int size() // override to implement efficiently
 {return (int)_Size(); }

  public WarningMsgList() {
    this(NativeApiJNI.new_WarningMsgList__SWIG_0(), true);
  }

  public WarningMsgList(long n) {
    this(NativeApiJNI.new_WarningMsgList__SWIG_1(n), true);
  }

  public long _Size() {
    return NativeApiJNI.WarningMsgList__Size(swigCPtr, this);
  }

  public long capacity() {
    return NativeApiJNI.WarningMsgList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NativeApiJNI.WarningMsgList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NativeApiJNI.WarningMsgList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NativeApiJNI.WarningMsgList_clear(swigCPtr, this);
  }

  public void add(WarningMsgPtr x) {
    NativeApiJNI.WarningMsgList_add(swigCPtr, this, WarningMsgPtr.getCPtr(x), x);
  }

  public void push(WarningMsgPtr x) {
    NativeApiJNI.WarningMsgList_push(swigCPtr, this, WarningMsgPtr.getCPtr(x), x);
  }

  public WarningMsgPtr get(int i) {
    // The returned wrapper is built with ownership false, so its delete only zeroes its own
    // address and never frees the element held by the list.
    return new WarningMsgPtr(NativeApiJNI.WarningMsgList_get(swigCPtr, this, i), false);
  }

  public void set(int i, WarningMsgPtr x) {
    NativeApiJNI.WarningMsgList_set(swigCPtr, this, i, WarningMsgPtr.getCPtr(x), x);
  }

}
