/*
 * Wraps a native holder of an ApplyShowPermissionsCallback. Each of the three public constructors
 * builds a holder this wrapper owns: from a callback, from nothing, or from another holder. The
 * accessors return callback wrappers that do not own their address, so deleting them never frees
 * the callback.
 */
package com.elverel.nativeapi.dll;

public class ApplyShowPermissionsCallbackPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ApplyShowPermissionsCallbackPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ApplyShowPermissionsCallbackPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ApplyShowPermissionsCallbackPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null callback goes through getCPtr as address 0, so the holder is built from a 0 callback
   * address.
   */
  public ApplyShowPermissionsCallbackPtr(ApplyShowPermissionsCallback ptr) {
    this(NativeApiJNI.new_ApplyShowPermissionsCallbackPtr__SWIG_0(ApplyShowPermissionsCallback.getCPtr(ptr), ptr), true);
  }

  public ApplyShowPermissionsCallbackPtr() {
    this(NativeApiJNI.new_ApplyShowPermissionsCallbackPtr__SWIG_1(), true);
  }

  public ApplyShowPermissionsCallbackPtr(ApplyShowPermissionsCallbackPtr ptr) {
    this(NativeApiJNI.new_ApplyShowPermissionsCallbackPtr__SWIG_2(ApplyShowPermissionsCallbackPtr.getCPtr(ptr), ptr), true);
  }

  /**
   * Unlike __deref__ and Get, this method makes no 0 check, so a 0 address still yields a wrapper
   * rather than null.
   */
  public ApplyShowPermissionsCallback __ref__() {
    return new ApplyShowPermissionsCallback(NativeApiJNI.ApplyShowPermissionsCallbackPtr___ref__(swigCPtr, this), false);
  }

  public ApplyShowPermissionsCallback __deref__() {
    long cPtr = NativeApiJNI.ApplyShowPermissionsCallbackPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new ApplyShowPermissionsCallback(cPtr, false);
  }

  public ApplyShowPermissionsCallback Get() {
    long cPtr = NativeApiJNI.ApplyShowPermissionsCallbackPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new ApplyShowPermissionsCallback(cPtr, false);
  }

  /**
   * Invoked on the holder's own address, not on a callback wrapper obtained from Get.
   */
  public boolean IsUserOwnerOrAdmin(int id, int namespaceId) {
    return NativeApiJNI.ApplyShowPermissionsCallbackPtr_IsUserOwnerOrAdmin(swigCPtr, this, id, namespaceId);
  }

}
