/*
 * Wraps a native metrics scope created from a MetricsValue uid, optionally with scope bits such as
 * NativeApiConstants.MetricsScopeBits_ElapsedTime. Emit sends mnemonic and value pairs, both as
 * MetricsValue pointers. IsOpen and Close query and end the scope in native code.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public class MetricsScope {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public MetricsScope(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MetricsScope obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_MetricsScope(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Only the uid's pointer goes to native code; a null uid passes pointer 0. The new scope is
   * owned by this wrapper.
   */
  public MetricsScope(MetricsValue uid, BigInteger scopeBits) {
    this(NativeApiJNI.new_MetricsScope__SWIG_0(MetricsValue.getCPtr(uid), uid, scopeBits), true);
  }

  public MetricsScope(MetricsValue uid) {
    this(NativeApiJNI.new_MetricsScope__SWIG_1(MetricsValue.getCPtr(uid), uid), true);
  }

  /**
   * Close leaves the Java handle set; only delete frees the native scope.
   */
  public void Close() {
    NativeApiJNI.MetricsScope_Close(swigCPtr, this);
  }

  public boolean IsOpen() {
    return NativeApiJNI.MetricsScope_IsOpen(swigCPtr, this);
  }

  /**
   * Each MetricsValue is passed as a pointer and as the object itself, which keeps the object
   * reachable while the native call runs.
   */
  public void Emit(MetricsValue mnemonic, MetricsValue value) {
    NativeApiJNI.MetricsScope_Emit(swigCPtr, this, MetricsValue.getCPtr(mnemonic), mnemonic,
        MetricsValue.getCPtr(value), value);
  }

}
