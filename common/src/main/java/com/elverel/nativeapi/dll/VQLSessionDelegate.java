/*
 * Wraps a native session-delegate object held by its address, whose static methods pass each
 * parameter object's native address, with the Java object alongside, to native calls. Returned
 * objects are wrapped with the ownership flag set, so the Java wrapper takes charge of the native
 * result. Native memory is freed only through delete, which finalize also calls.
 */
package com.elverel.nativeapi.dll;

public class VQLSessionDelegate {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public VQLSessionDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Yields 0 for a null wrapper, so native calls receive a null address instead of a Java
   * exception.
   */
  public static long getCPtr(VQLSessionDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Zeroing the address makes repeated calls, such as an explicit delete followed by finalize,
   * free the native object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Wrappers that do not own their address just drop it without freeing.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_VQLSessionDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Sets up a session from the given parameters
   */
  public static SetupSessionResponse SetupSession(SetupSessionParams params) {
    return new SetupSessionResponse(NativeApiJNI.VQLSessionDelegate_SetupSession(SetupSessionParams.getCPtr(params), params), true);
  }
  
  public static BootstrapSessionActionResponsePtr BootstrapSession(BootstrapSessionActionParams params) {
    return new BootstrapSessionActionResponsePtr(NativeApiJNI.VQLSessionDelegate_BootstrapSession(BootstrapSessionActionParams.getCPtr(params), params), true);
  }
  
  public static BootstrapSessionActionCacheResults GetOrUpdateCachedBootstrap(BootstrapSessionActionParams params) {
    return new BootstrapSessionActionCacheResults(NativeApiJNI.VQLSessionDelegate_GetOrUpdateCachedBootstrap(BootstrapSessionActionParams.getCPtr(params), params), true);
  }
  
  public static String ExecuteCommandForSession(VQLSessionPtr pSession, String commandId, String encodedParams, StringOptionTable options) {
    return NativeApiJNI.VQLSessionDelegate_ExecuteCommandForSession(VQLSessionPtr.getCPtr(pSession), pSession, commandId, encodedParams, StringOptionTable.getCPtr(options), options);
  }
  
  public static String ExecuteCommandForSessionInternal(VQLSessionPtr pSession, String commandId, String encodedParams, StringOptionTable options) {
    return NativeApiJNI.VQLSessionDelegate_ExecuteCommandForSessionInternal(VQLSessionPtr.getCPtr(pSession), pSession, commandId, encodedParams, StringOptionTable.getCPtr(options), options);
  }
  
  /**
   * Allocates a fresh native delegate and owns it, so delete frees it.
   */
  public VQLSessionDelegate() {
    this(NativeApiJNI.new_VQLSessionDelegate(), true);
  }
  
}
