package com.elverel.license.dll;

/**
 * Native snapshot of the verifier's licence state: the state code and the active licence, if any.
 */
public class LicenseStateInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LicenseStateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LicenseStateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Deleting the snapshot invalidates any LicenseInfoPtr obtained from getActiveLicense.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_LicenseStateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * One of the LicenseState codes.
   */
  public int getM_state() {
    // Compare the result with the LicenseState fields using == in if-chains, since they cannot be
    // switch labels.
    return LicenseJNI.LicenseStateInfo_m_state_get(swigCPtr, this);
  }

  /**
   * Unowned alias of the state's field; null when there is no active licence.
   */
  public LicenseInfoPtr getActiveLicense() {
    long cPtr = LicenseJNI.LicenseStateInfo_activeLicense_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LicenseInfoPtr(cPtr, false);
  }

}
