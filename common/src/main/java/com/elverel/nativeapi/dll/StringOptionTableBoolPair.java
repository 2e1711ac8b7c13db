/*
 * Wraps a native pair of a StringOptionTable and a boolean. A pair can be built empty, from a
 * table and a flag, or copied from another pair, and each of these constructors yields an owned
 * pair. first and second are read and written on the native pair through NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class StringOptionTableBoolPair {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StringOptionTableBoolPair(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StringOptionTableBoolPair obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_StringOptionTableBoolPair(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public StringOptionTableBoolPair() {
    this(NativeApiJNI.new_StringOptionTableBoolPair__SWIG_0(), true);
  }
  
  public StringOptionTableBoolPair(StringOptionTable _1, boolean _2) {
    // The table is passed by native address, so a null table sends address 0.
    this(NativeApiJNI.new_StringOptionTableBoolPair__SWIG_1(StringOptionTable.getCPtr(_1), _1, _2), true);
  }
  
  public StringOptionTableBoolPair(StringOptionTableBoolPair p) {
    this(NativeApiJNI.new_StringOptionTableBoolPair__SWIG_2(StringOptionTableBoolPair.getCPtr(p), p), true);
  }
  
  public void setFirst(StringOptionTable value) {
    NativeApiJNI.StringOptionTableBoolPair_first_set(swigCPtr, this, StringOptionTable.getCPtr(value), value);
  }
  
  /**
   * A zero address gives null. Otherwise the returned table is non-owning, so deleting or
   * collecting it does not free the pair's table.
   */
  public StringOptionTable getFirst() {
    long cPtr = NativeApiJNI.StringOptionTableBoolPair_first_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringOptionTable(cPtr, false);
  }
  
  public void setSecond(boolean value) {
    NativeApiJNI.StringOptionTableBoolPair_second_set(swigCPtr, this, value);
  }
  
  public boolean getSecond() {
    return NativeApiJNI.StringOptionTableBoolPair_second_get(swigCPtr, this);
  }
  
}
