/*
 * Wraps a native permissions callback whose IsUserOwnerOrAdmin can be overridden in Java. The
 * no-argument constructor allocates an owned native object and connects this Java instance to it.
 * swigReleaseOwnership and swigTakeOwnership move the duty of freeing that object between Java and
 * native code.
 */
package com.elverel.nativeapi.dll;

public class ApplyShowPermissionsCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ApplyShowPermissionsCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ApplyShowPermissionsCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ApplyShowPermissionsCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    NativeApiJNI.ApplyShowPermissionsCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    NativeApiJNI.ApplyShowPermissionsCallback_change_ownership(this, swigCPtr, true);
  }

  /**
   * When the runtime class is exactly this one, the call uses ordinary native dispatch. A subclass
   * instead reaches the explicit base implementation, so a Java override that calls super does not
   * route back into itself.
   */
  public boolean IsUserOwnerOrAdmin(int id, int namespaceId) {
    return (getClass() == ApplyShowPermissionsCallback.class) ? NativeApiJNI.ApplyShowPermissionsCallback_IsUserOwnerOrAdmin(swigCPtr, this, id, namespaceId) : NativeApiJNI.ApplyShowPermissionsCallback_IsUserOwnerOrAdminSwigExplicitApplyShowPermissionsCallback(swigCPtr, this, id, namespaceId);
  }

  public ApplyShowPermissionsCallback() {
    this(NativeApiJNI.new_ApplyShowPermissionsCallback(), true);
    NativeApiJNI.ApplyShowPermissionsCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
