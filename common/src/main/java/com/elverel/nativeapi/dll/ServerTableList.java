/*
 * Presents a native sequence of ServerTablePtr values as a java.util.AbstractList. size and get
 * serve AbstractList's iteration and read methods. The typed add, push and set methods write to
 * the native side directly. Empty and sized constructors own the new native sequence, and finalize
 * frees it through delete.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class ServerTableList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTableList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTableList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerTableList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    // The native count is a long and is narrowed to int here, so a count above Integer.MAX_VALUE
    // would wrap.
    return (int)_Size();
  }

  public ServerTableList() {
    this(NativeApiJNI.new_ServerTableList__SWIG_0(), true);
  }


  public ServerTableList(long capacity) {
    // The capacity is only passed to the native constructor. The list's own size comes from _Size.
    this(NativeApiJNI.new_ServerTableList__SWIG_1(capacity), true);
  }


  public long _Size() {
    return NativeApiJNI.ServerTableList__Size(swigCPtr, this);
  }


  public long capacity() {
    return NativeApiJNI.ServerTableList_capacity(swigCPtr, this);
  }


  public void reserve(long n) {
    NativeApiJNI.ServerTableList_reserve(swigCPtr, this, n);
  }


  public boolean isEmpty() {
    return NativeApiJNI.ServerTableList_isEmpty(swigCPtr, this);
  }


  public void clear() {
    NativeApiJNI.ServerTableList_clear(swigCPtr, this);
  }


  public void add(ServerTablePtr x) {
    // add and set take ServerTablePtr and are overloads, so a caller holding only the List
    // interface with Object arguments reaches AbstractList's own versions instead.
    NativeApiJNI.ServerTableList_add(swigCPtr, this, ServerTablePtr.getCPtr(x), x);
  }


  public void push(ServerTablePtr x) {
    NativeApiJNI.ServerTableList_push(swigCPtr, this, ServerTablePtr.getCPtr(x), x);
  }


  public ServerTablePtr get(int i) {
    // The element is wrapped as non-owning because the list's storage holds it, so deleting the
    // returned wrapper never frees list contents.
    return new ServerTablePtr(NativeApiJNI.ServerTableList_get(swigCPtr, this, i), false);
  }


  public void set(int i, ServerTablePtr val) {
    NativeApiJNI.ServerTableList_set(swigCPtr, this, i, ServerTablePtr.getCPtr(val), val);
  }

}
