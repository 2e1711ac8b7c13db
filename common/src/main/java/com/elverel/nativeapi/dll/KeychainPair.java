/*
 * Holds two native StringOptionTable values, first and second, accessed through setter and getter
 * pairs that forward to NativeApiJNI. It can be built empty, from two tables, or by copying
 * another pair. Getters hand back non-owning views, so the pair keeps ownership of its members.
 */
package com.elverel.nativeapi.dll;

public class KeychainPair {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public KeychainPair(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(KeychainPair obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_KeychainPair(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passes the table's native pointer; a null table is sent as 0.
   */
  public void setFirst(StringOptionTable value) {
    NativeApiJNI.KeychainPair_first_set(swigCPtr, this, StringOptionTable.getCPtr(value), value);
  }

  /**
   * Returns null when the native member pointer is 0. Otherwise the wrapper does not own the
   * table.
   */
  public StringOptionTable getFirst() {
    long cPtr = NativeApiJNI.KeychainPair_first_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringOptionTable(cPtr, false);
  }

  public void setSecond(StringOptionTable value) {
    NativeApiJNI.KeychainPair_second_set(swigCPtr, this, StringOptionTable.getCPtr(value), value);
  }

  /**
   * The same null and ownership rules as getFirst.
   */
  public StringOptionTable getSecond() {
    long cPtr = NativeApiJNI.KeychainPair_second_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringOptionTable(cPtr, false);
  }

  public KeychainPair() {
    this(NativeApiJNI.new_KeychainPair__SWIG_0(), true);
  }

  /**
   * Both tables are passed as native pointers; the new pair is owned by this wrapper.
   */
  public KeychainPair(StringOptionTable first, StringOptionTable second) {
    this(NativeApiJNI.new_KeychainPair__SWIG_1(StringOptionTable.getCPtr(first), first, StringOptionTable.getCPtr(second), second), true);
  }

  public KeychainPair(KeychainPair rhs) {
    this(NativeApiJNI.new_KeychainPair__SWIG_2(KeychainPair.getCPtr(rhs), rhs), true);
  }

}
