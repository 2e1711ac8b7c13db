/*
 * Wraps a native smart pointer to a SessionContext and forwards the context's builder-variable and
 * pixel-ratio calls through it, so callers need not dereference first. Wrappers from the public
 * constructors own the pointer and release it on delete or finalization. SessionContext objects
 * from __ref__, __deref__ and Get are non-owning, so their delete only zeroes their address and
 * frees nothing.
 */
package com.elverel.nativeapi.dll;

public class SessionContextPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionContextPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionContextPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SessionContextPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SessionContextPtr(SessionContext p) {
    this(NativeApiJNI.new_SessionContextPtr__SWIG_0(SessionContext.getCPtr(p), p), true);
  }

  public SessionContextPtr() {
    this(NativeApiJNI.new_SessionContextPtr__SWIG_1(), true);
  }

  public SessionContextPtr(SessionContextPtr rhs) {
    this(NativeApiJNI.new_SessionContextPtr__SWIG_2(SessionContextPtr.getCPtr(rhs), rhs), true);
  }

  public SessionContext __ref__() {
    return new SessionContext(NativeApiJNI.SessionContextPtr___ref__(swigCPtr, this), false);
  }

  /**
   * Returns null rather than a wrapper around address 0 when the pointer is empty; __ref__ above
   * makes no such check.
   */
  public SessionContext __deref__() {
    long cPtr = NativeApiJNI.SessionContextPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionContext(cPtr, false);
  }

  public SessionContext Get() {
    long cPtr = NativeApiJNI.SessionContextPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionContext(cPtr, false);
  }

  public BuilderVarsPtr GetBuilderVars() {
    // The BuilderVarsPtr is created owning, so each call yields a separate wrapper that is
    // responsible for its own native pointer.
    return new BuilderVarsPtr(NativeApiJNI.SessionContextPtr_GetBuilderVars(swigCPtr, this), true);
  }

  public void SetDevicePixelRatio(float devicePixelRatio) {
    NativeApiJNI.SessionContextPtr_SetDevicePixelRatio(swigCPtr, this, devicePixelRatio);
  }

  public float GetDevicePixelRatio() {
    return NativeApiJNI.SessionContextPtr_GetDevicePixelRatio(swigCPtr, this);
  }

}
