/*
 * Wraps a native smart pointer to a data source. The three convenience constructors create it
 * empty, from a DataSource, or as a copy of another pointer, and each is owned by this instance
 * and freed by delete or finalization. Accessors return non-owning DataSource views. Get and
 * __deref__ map a zero address to null, while __ref__ wraps whatever address comes back.
 */
package com.elverel.nativeapi.dll;

public class DataSourcePtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public DataSourcePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(DataSourcePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DataSourcePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataSourcePtr(DataSource arg0) {
    this(NativeApiJNI.new_DataSourcePtr__SWIG_0(DataSource.getCPtr(arg0), arg0), true);
  }

  public DataSourcePtr() {
    this(NativeApiJNI.new_DataSourcePtr__SWIG_1(), true);
  }

  public DataSourcePtr(DataSourcePtr src) {
    this(NativeApiJNI.new_DataSourcePtr__SWIG_2(DataSourcePtr.getCPtr(src), src), true);
  }

  public DataSource __ref__() {
    return new DataSource(NativeApiJNI.DataSourcePtr___ref__(swigCPtr, this), false);
  }

  public DataSource __deref__() {
    long cPtr = NativeApiJNI.DataSourcePtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new DataSource(cPtr, false);
  }

  public DataSource Get() {
    long cPtr = NativeApiJNI.DataSourcePtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new DataSource(cPtr, false);
  }

  /**
   * Forwards through the pointer, so no DataSource wrapper is built.
   */
  public boolean IsHierarchical() {
    return NativeApiJNI.DataSourcePtr_IsHierarchical(swigCPtr, this);
  }

}
