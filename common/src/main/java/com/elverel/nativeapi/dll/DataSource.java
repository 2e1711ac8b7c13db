/*
 * Borrowed view of a native data source. delete only forgets the address, and it throws if the
 * instance was marked as owning, because the native destructor cannot be called from here.
 */
package com.elverel.nativeapi.dll;

public class DataSource {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public DataSource(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(DataSource obj) {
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

  public boolean IsHierarchical() {
    return NativeApiJNI.DataSource_IsHierarchical(swigCPtr, this);
  }

}
