/*
 * Wraps a native tuple whose values are read by index or as a whole vector; with no finalize(),
 * the garbage collector never calls delete().
 */
package com.elverel.nativeapi.dll;

public class Tuple {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public Tuple(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Tuple obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public DataValue GetDataValue(long idx) {
    // The DataValue is built with ownership false, so that wrapper never frees the value it points
    // to.
    return new DataValue(NativeApiJNI.Tuple_GetDataValue(swigCPtr, this, idx), false);
  }
  
  public DataValueVector GetValues() {
    return new DataValueVector(NativeApiJNI.Tuple_GetValues(swigCPtr, this), false);
  }
  
}
