/*
 * Owned handle to a native ordered table of string options that is filled only through put. The
 * no-argument constructor creates it, and delete or the finalizer frees it once.
 */
package com.elverel.nativeapi.dll;

public class OrderedStringOptionTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public OrderedStringOptionTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OrderedStringOptionTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_OrderedStringOptionTable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Both strings go straight to native code, which decides what happens when a key repeats.
   */
  public void put(String key, String value) {
    NativeApiJNI.OrderedStringOptionTable_put(swigCPtr, this, key, value);
  }

  public OrderedStringOptionTable() {
    this(NativeApiJNI.new_OrderedStringOptionTable(), true);
  }

}
