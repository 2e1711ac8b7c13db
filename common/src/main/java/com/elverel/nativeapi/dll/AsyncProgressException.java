/*
 * Native exception wrapper whose message text comes from to_s, with its cleanup chained to its
 * base class.
 */
package com.elverel.nativeapi.dll;

public class AsyncProgressException extends TableauException {
  private long swigCPtr;

  public AsyncProgressException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.AsyncProgressException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AsyncProgressException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is cleared before super.delete runs, so the base class's delete sees the flag as
   * false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_AsyncProgressException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static AsyncProgressException getAsyncProgressException(long cPtr) {
    return new AsyncProgressException(cPtr, true);
  }

  public String getMessage() {
    return to_s();
  }

}
