/*
 * Forwards each licence query and licence action to the native caching verifier at the stored
 * address through LicenseJNI, passing this wrapper along with the address. An owned instance frees
 * the native verifier in delete(), which finalize() also calls. After delete() the stored address
 * is 0, so any later call hands 0 to the native side. GetLicenseState hands back a snapshot object
 * whose lifetime is separate from the verifier's.
 */
package com.elverel.license.dll;

/**
 * Owning smart-pointer wrapper of the native licence verifier, which caches the licence it found.
 */
public class LicenseCachingVerifierPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LicenseCachingVerifierPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, which is how an absent object is passed to native entry points
   * that take an address.
   */
  public static long getCPtr(LicenseCachingVerifierPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The owner flag is cleared before the native delete. A repeated delete(), from finalize or
      // another call, then only zeroes the address and never frees the verifier again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_LicenseCachingVerifierPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * True when there is no valid licence.
   */
  public boolean NeedLicense() {
    return LicenseJNI.LicenseCachingVerifierPtr_NeedLicense(swigCPtr, this);
  }

  public boolean NeedsRegistration() {
    return LicenseJNI.LicenseCachingVerifierPtr_NeedsRegistration(swigCPtr, this);
  }

  public LicenseStateInfo GetLicenseState() {
    // Each call wraps a new state snapshot as owned (true). The snapshot is freed by its own
    // delete or finalize, whatever happens to this verifier wrapper.
    return new LicenseStateInfo(LicenseJNI.LicenseCachingVerifierPtr_GetLicenseState(swigCPtr, this), true);
  }

  public void LogLicenseInfo() {
    LicenseJNI.LicenseCachingVerifierPtr_LogLicenseInfo(swigCPtr, this);
  }

  public boolean IsOEMLicense() {
    return LicenseJNI.LicenseCachingVerifierPtr_IsOEMLicense(swigCPtr, this);
  }

  public boolean IsAsr() {
    return LicenseJNI.LicenseCachingVerifierPtr_IsAsr(swigCPtr, this);
  }

  public boolean IsTrial() {
    return LicenseJNI.LicenseCachingVerifierPtr_IsTrial(swigCPtr, this);
  }

  /**
   * The core count comes back as long, the native unsigned type.
   */
  public long DetectMachineCoreCount() {
    return LicenseJNI.LicenseCachingVerifierPtr_DetectMachineCoreCount(swigCPtr, this);
  }

  public boolean DetectMachineCoreCountConsistency() {
    return LicenseJNI.LicenseCachingVerifierPtr_DetectMachineCoreCountConsistency(swigCPtr, this);
  }

  public void Activate(String serial) {
    LicenseJNI.LicenseCachingVerifierPtr_Activate(swigCPtr, this, serial);
  }

  public void Return(String serial) {
    LicenseJNI.LicenseCachingVerifierPtr_Return(swigCPtr, this, serial);
  }

  public void ResyncAll() {
    LicenseJNI.LicenseCachingVerifierPtr_ResyncAll(swigCPtr, this);
  }

  public void ActivateTrial() {
    LicenseJNI.LicenseCachingVerifierPtr_ActivateTrial(swigCPtr, this);
  }

  public boolean ProcessOfflineActivationResponse(String response) {
    return LicenseJNI.LicenseCachingVerifierPtr_ProcessOfflineActivationResponse(swigCPtr, this, response);
  }

  public void ProcessOfflineReturnResponse(String response) {
    LicenseJNI.LicenseCachingVerifierPtr_ProcessOfflineReturnResponse(swigCPtr, this, response);
  }

}
