/*
 * Presents a native sequence of ServerTableRow values as a java.util.AbstractList, and
 * ServerTable.GetData returns one. size and get back AbstractList's reads and iteration, while
 * add, push and set take ServerTableRow and write to the native side. Either constructor creates
 * an owned native sequence that finalize frees.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class ServerTableRows extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTableRows(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTableRows obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerTableRows(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    // The native long count is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
    return (int)_Size();
  }

  public ServerTableRows() {
    this(NativeApiJNI.new_ServerTableRows__SWIG_0(), true);
  }


  public ServerTableRows(long capacity) {
    this(NativeApiJNI.new_ServerTableRows__SWIG_1(capacity), true);
  }


  public long _Size() {
    return NativeApiJNI.ServerTableRows__Size(swigCPtr, this);
  }


  public long capacity() {
    return NativeApiJNI.ServerTableRows_capacity(swigCPtr, this);
  }


  public void reserve(long n) {
    NativeApiJNI.ServerTableRows_reserve(swigCPtr, this, n);
  }


  public boolean isEmpty() {
    return NativeApiJNI.ServerTableRows_isEmpty(swigCPtr, this);
  }


  public void clear() {
    NativeApiJNI.ServerTableRows_clear(swigCPtr, this);
  }


  public void add(ServerTableRow x) {
    // These typed overloads do not replace AbstractList's add and set that take Object, so calls
    // through the List interface do not reach them.
    NativeApiJNI.ServerTableRows_add(swigCPtr, this, ServerTableRow.getCPtr(x), x);
  }


  public void push(ServerTableRow x) {
    NativeApiJNI.ServerTableRows_push(swigCPtr, this, ServerTableRow.getCPtr(x), x);
  }


  public ServerTableRow get(int i) {
    // The row is wrapped as non-owning because it lives in the list's storage, so deleting it
    // never frees list contents.
    return new ServerTableRow(NativeApiJNI.ServerTableRows_get(swigCPtr, this, i), false);
  }


  public void set(int i, ServerTableRow val) {
    NativeApiJNI.ServerTableRows_set(swigCPtr, this, i, ServerTableRow.getCPtr(val), val);
  }

}
