/*
 * Views a native schema and hands out its columns as a Columns wrapper created with ownership
 * false; there is no finalizer.
 */
package com.elverel.nativeapi.dll;

public class Schema {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public Schema(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Schema obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * An owned schema makes this throw UnsupportedOperationException before its address is zeroed.
   * Ownership is already cleared, so a second call only zeroes the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public Columns GetColumns() {
    return new Columns(NativeApiJNI.Schema_GetColumns(swigCPtr, this), false);
  }
  
  public Schema() {
    this(NativeApiJNI.new_Schema(), true);
  }
  
}
