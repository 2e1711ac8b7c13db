/*
 * Wraps a native field name as a kind of QualifiedName. It can be built empty, copied from another
 * FieldName, or parsed from a string.
 */
package com.elverel.nativeapi.dll;

public class FieldName extends QualifiedName {
  private long swigCPtr;

  public FieldName(long cPtr, boolean cMemoryOwn) {
    // The parent receives the pointer returned by the upcast call, while this class keeps the
    // original pointer for its own native calls.
    super(NativeApiJNI.FieldName_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FieldName obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroes this class's pointer first, then always runs the parent's delete. The ownership flag
   * used here is inherited from the parent.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_FieldName(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static FieldName ParseGlobal(String qualifiedNameStr) {
    // The caller's wrapper owns the parsed native result.
    return new FieldName(NativeApiJNI.FieldName_ParseGlobal(qualifiedNameStr), true);
  }

  public FieldName() {
    this(NativeApiJNI.new_FieldName__SWIG_0(), true);
  }

  public FieldName(FieldName rhs) {
    this(NativeApiJNI.new_FieldName__SWIG_1(FieldName.getCPtr(rhs), rhs), true);
  }

}
