/*
 * Wraps a native field object whose only exposed operation is reading its caption.
 */
package com.elverel.nativeapi.dll;

public class Field {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Field(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Field obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper clears its flag and throws UnsupportedOperationException, leaving the
   * pointer set. A non-owning wrapper just drops its pointer to 0. There is no finalize here, so
   * garbage collection never calls this.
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

  public String GetCaption() {
    return NativeApiJNI.Field_GetCaption(swigCPtr, this);
  }

}
