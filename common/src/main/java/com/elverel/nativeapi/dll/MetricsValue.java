/*
 * Owned wrapper around a native metrics value built from either a string or a double. MetricsScope
 * passes its pointer to native calls for uids, mnemonics and emitted values. delete or the
 * finalizer frees it once.
 */
package com.elverel.nativeapi.dll;

public class MetricsValue {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public MetricsValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MetricsValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_MetricsValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MetricsValue(String uid) {
    this(NativeApiJNI.new_MetricsValue__SWIG_0(uid), true);
  }

  public MetricsValue(double uid) {
    this(NativeApiJNI.new_MetricsValue__SWIG_1(uid), true);
  }

}
