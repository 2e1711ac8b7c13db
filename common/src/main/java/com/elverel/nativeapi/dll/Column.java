/*
 * Wraps a native column as a Field: it hands the address, converted to the base type, up to Field
 * and keeps the column's own address separately.
 */
package com.elverel.nativeapi.dll;

public class Column extends Field {
  private long swigCPtr;

  public Column(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.Column_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Column obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
