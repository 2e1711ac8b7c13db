/*
 * Handle to a native metrics context identified by BigInteger ids. The static Create calls return
 * only a new id, made either from a newThread flag or under a parent id. The two-id constructor
 * wraps a context for given ids. Instance calls open a scope, set a name and attributes, attach to
 * or detach from a thread, and close the context in native code.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public class MetricsContext {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public MetricsContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MetricsContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_MetricsContext(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * This returns an id, not an object. To get a usable wrapper, pass the id, with a parent id, to
   * the two-argument constructor.
   */
  public static BigInteger Create(boolean newThread) {
    return NativeApiJNI.MetricsContext_Create__SWIG_0(newThread);
  }

  public static BigInteger Create(BigInteger parentContextId) {
    return NativeApiJNI.MetricsContext_Create__SWIG_1(parentContextId);
  }

  /**
   * The wrapper owns the new native context, so delete or the finalizer frees it.
   */
  public MetricsContext(BigInteger contextId, BigInteger parentContextId) {
    this(NativeApiJNI.new_MetricsContext(contextId, parentContextId), true);
  }

  public void OpenScope() {
    NativeApiJNI.MetricsContext_OpenScope(swigCPtr, this);
  }

  /**
   * Close does not touch the stored pointer, so the handle stays set afterwards. Only delete frees
   * the native context.
   */
  public void Close() {
    NativeApiJNI.MetricsContext_Close(swigCPtr, this);
  }

  public boolean IsEnabled() {
    return NativeApiJNI.MetricsContext_IsEnabled(swigCPtr, this);
  }

  public void SetName(String metricName) {
    NativeApiJNI.MetricsContext_SetName(swigCPtr, this, metricName);
  }

  public void AttachToThread() {
    NativeApiJNI.MetricsContext_AttachToThread(swigCPtr, this);
  }

  public void DetachFromThread() {
    NativeApiJNI.MetricsContext_DetachFromThread(swigCPtr, this);
  }

  public BigInteger GetContextId() {
    return NativeApiJNI.MetricsContext_GetContextId(swigCPtr, this);
  }

  public BigInteger GetParentContextId() {
    return NativeApiJNI.MetricsContext_GetParentContextId(swigCPtr, this);
  }

  public void AddAttribute(String key, String value) {
    NativeApiJNI.MetricsContext_AddAttribute(swigCPtr, this, key, value);
  }

}
