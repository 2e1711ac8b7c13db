/*
 * Exposes a native options record through the address in swigCPtr: every accessor hands that
 * address and this object to NativeApiJNI, so values are stored natively, not in Java fields. The
 * no-argument constructor allocates an owned record, and delete, which finalize also runs, frees
 * it only while it is owned.
 */
package com.elverel.nativeapi.dll;

public class ApplyShowCommandsParams {
  private long swigCPtr;
  /**
   * Cleared before the native free, so a second delete, for example from finalize after an
   * explicit call, frees nothing.
   */
  protected boolean swigCMemOwn;

  public ApplyShowCommandsParams(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to 0, so callers can pass null straight to native setters.
   */
  public static long getCPtr(ApplyShowCommandsParams obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ApplyShowCommandsParams(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setRevertType(String value) {
    NativeApiJNI.ApplyShowCommandsParams_revertType_set(swigCPtr, this, value);
  }

  public String getRevertType() {
    return NativeApiJNI.ApplyShowCommandsParams_revertType_get(swigCPtr, this);
  }

  public void setRefresh(boolean value) {
    NativeApiJNI.ApplyShowCommandsParams_refresh_set(swigCPtr, this, value);
  }

  public boolean getRefresh() {
    return NativeApiJNI.ApplyShowCommandsParams_refresh_get(swigCPtr, this);
  }

  public void setCheckpoint(boolean value) {
    NativeApiJNI.ApplyShowCommandsParams_checkpoint_set(swigCPtr, this, value);
  }

  public boolean getCheckpoint() {
    return NativeApiJNI.ApplyShowCommandsParams_checkpoint_get(swigCPtr, this);
  }

  public void setUnknownParams(String value) {
    NativeApiJNI.ApplyShowCommandsParams_unknownParams_set(swigCPtr, this, value);
  }

  public String getUnknownParams() {
    return NativeApiJNI.ApplyShowCommandsParams_unknownParams_get(swigCPtr, this);
  }

  public void setPermissionsCallback(ApplyShowPermissionsCallbackPtr value) {
    NativeApiJNI.ApplyShowCommandsParams_permissionsCallback_set(swigCPtr, this, ApplyShowPermissionsCallbackPtr.getCPtr(value), value);
  }

  /**
   * Returns a non-owning view (false), so deleting it never frees the stored callback; a 0 address
   * becomes null.
   */
  public ApplyShowPermissionsCallbackPtr getPermissionsCallback() {
    long cPtr = NativeApiJNI.ApplyShowCommandsParams_permissionsCallback_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ApplyShowPermissionsCallbackPtr(cPtr, false);
  }

  public ApplyShowCommandsParams() {
    this(NativeApiJNI.new_ApplyShowCommandsParams(), true);
  }

}
