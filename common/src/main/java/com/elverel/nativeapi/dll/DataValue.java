/*
 * Holds a native data value by address. The no-argument constructor creates an owned,
 * default-constructed value, and delete or finalization frees it once.
 */
package com.elverel.nativeapi.dll;

public class DataValue {

  private long swigCPtr;
  protected boolean swigCMemOwn;
  public DataValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(DataValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DataValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns the value's type code as defined natively.
   */
  public int GetDataType() {
    return NativeApiJNI.DataValue_GetDataType(swigCPtr, this);
  }

  public DataValue() {
    this(NativeApiJNI.new_DataValue(), true);
  }

}
