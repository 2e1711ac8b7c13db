package com.elverel.license.dll;

/**
 * Owning smart-pointer wrapper of the native strategy that tells the verifier where licences are found.
 */
public class VerifierStrategyPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public VerifierStrategyPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VerifierStrategyPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only when owned, then zeroes the address, so later calls and finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_VerifierStrategyPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Every server or application licence matching the criteria; null when the native result is 0.
   */
  public LicenseInfoList LookupAllServerOrAppTS(Criteria criteria) {
    long cPtr = LicenseJNI.VerifierStrategyPtr_LookupAllServerOrAppTS(swigCPtr, this, Criteria.getCPtr(criteria), criteria);
    // The caller owns the list, and LicenseInfoPtr elements from its get stay valid only while the
    // list lives.
    return (cPtr == 0) ? null : new LicenseInfoList(cPtr, true);
  }

}
