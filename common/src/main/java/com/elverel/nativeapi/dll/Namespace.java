/*
 * Wraps a native namespace that looks up data sources by name and checks whether it has a field.
 * The no-argument constructor creates a native namespace owned by this wrapper.
 */
package com.elverel.nativeapi.dll;

public class Namespace {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Namespace(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Namespace obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_Namespace(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each call wraps the native result in a new DataSourcePtr built with ownership true, so the
   * caller gets a separate wrapper every time.
   */
  public DataSourcePtr GetDataSource(String dataSourceName) {
    return new DataSourcePtr(NativeApiJNI.Namespace_GetDataSource(swigCPtr, this, dataSourceName), true);
  }

  /**
   * A null field passes pointer 0 to native code.
   */
  public boolean HasField(FieldName field) {
    return NativeApiJNI.Namespace_HasField(swigCPtr, this, FieldName.getCPtr(field), field);
  }

  public Namespace() {
    this(NativeApiJNI.new_Namespace(), true);
  }

}
