/*
 * Wraps a native session context, exposing its builder variables and device pixel ratio through
 * NativeApiJNI calls keyed by swigCPtr; unlike its sibling wrappers it has no finalizer.
 */
package com.elverel.nativeapi.dll;

public class SessionContext {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper cannot be released here: the first call clears swigCMemOwn and throws while
   * swigCPtr stays set, so only a second call reaches the line that zeroes it.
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

  public BuilderVarsPtr GetBuilderVars() {
    return new BuilderVarsPtr(NativeApiJNI.SessionContext_GetBuilderVars(swigCPtr, this), true);
  }

  public void SetDevicePixelRatio(float devicePixelRatio) {
    NativeApiJNI.SessionContext_SetDevicePixelRatio(swigCPtr, this, devicePixelRatio);
  }

  public float GetDevicePixelRatio() {
    return NativeApiJNI.SessionContext_GetDevicePixelRatio(swigCPtr, this);
  }

  public SessionContext() {
    this(NativeApiJNI.new_SessionContext(), true);
  }

  public final static int UseCacheIfAvailable = NativeApiJNI.SessionContext_UseCacheIfAvailable_get();
}
