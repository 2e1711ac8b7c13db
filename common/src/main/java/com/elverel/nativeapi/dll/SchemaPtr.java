/*
 * Owns a native handle to a Schema, freed once by delete() or finalization, and built empty, from
 * a Schema, or from another handle. Its columns are reached either directly through GetColumns()
 * or through a borrowed Schema from __ref__, __deref__ or Get.
 */
package com.elverel.nativeapi.dll;

public class SchemaPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public SchemaPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SchemaPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SchemaPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public SchemaPtr(Schema rhs) {
    this(NativeApiJNI.new_SchemaPtr__SWIG_0(Schema.getCPtr(rhs), rhs), true);
  }
  
  public SchemaPtr() {
    this(NativeApiJNI.new_SchemaPtr__SWIG_1(), true);
  }
  
  public SchemaPtr(SchemaPtr rhs) {
    this(NativeApiJNI.new_SchemaPtr__SWIG_2(getCPtr(rhs), rhs), true);
  }
  
  public Schema __ref__() {
    return new Schema(NativeApiJNI.SchemaPtr___ref__(swigCPtr, this), false);
  }
  
  /**
   * A 0 address comes back as null, while __ref__() wraps whatever it gets.
   */
  public Schema __deref__() {
    long cPtr = NativeApiJNI.SchemaPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new Schema(cPtr, false);
  }
  
  public Schema Get() {
    long cPtr = NativeApiJNI.SchemaPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new Schema(cPtr, false);
  }
  
  /**
   * Each call yields a new Columns wrapper created with ownership false.
   */
  public Columns GetColumns() {
    return new Columns(NativeApiJNI.SchemaPtr_GetColumns(swigCPtr, this), false);
  }
  
}
