/*
 * Forwards each licence query to the native licence object at the stored address through
 * LicenseJNI. Wrappers arrive owned, from the copy constructor, or unowned, from list elements and
 * a state's active licence. Only owned wrappers free the native object in delete(), which
 * finalize() also calls. Expiration dates come back as separately owned DateTime objects, while
 * their string forms are plain Java strings.
 */
package com.elverel.license.dll;

/**
 * Owning smart-pointer wrapper of one native licence: its attributes, dates and licensed capacities.
 */
public class LicenseInfoPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LicenseInfoPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LicenseInfoPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing the owner flag first and zeroing the address afterwards makes repeated calls
    // harmless. A copy or alias whose flag is false only drops its address.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_LicenseInfoPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The native side copies src's pointer, and this wrapper owns the copy (true), so its delete
   * frees the copy apart from src. A null src is passed as address 0.
   */
  public LicenseInfoPtr(LicenseInfoPtr src) {
    this(LicenseJNI.new_LicenseInfoPtr(LicenseInfoPtr.getCPtr(src), src), true);
  }

  public boolean IsValid() {
    return LicenseJNI.LicenseInfoPtr_IsValid(swigCPtr, this);
  }

  public boolean IsTrial() {
    return LicenseJNI.LicenseInfoPtr_IsTrial(swigCPtr, this);
  }

  public boolean IsPermanent() {
    return LicenseJNI.LicenseInfoPtr_IsPermanent(swigCPtr, this);
  }

  /**
   * The name is passed through unchanged. License supplies attribute names read from the native
   * library.
   */
  public String GetAttribute(String name) {
    return LicenseJNI.LicenseInfoPtr_GetAttribute(swigCPtr, this, name);
  }

  public String GetSerial() {
    return LicenseJNI.LicenseInfoPtr_GetSerial(swigCPtr, this);
  }

  public String GetFulfillmentID() {
    return LicenseJNI.LicenseInfoPtr_GetFulfillmentID(swigCPtr, this);
  }

  public String GetRegForm() {
    return LicenseJNI.LicenseInfoPtr_GetRegForm(swigCPtr, this);
  }

  /**
   * Every call returns a new DateTime that the caller owns. It is freed when that DateTime is
   * deleted or finalized, not when this licence wrapper is.
   */
  public DateTime GetExpiration() {
    return new DateTime(LicenseJNI.LicenseInfoPtr_GetExpiration(swigCPtr, this), true);
  }

  public String GetExpirationString() {
    return LicenseJNI.LicenseInfoPtr_GetExpirationString(swigCPtr, this);
  }

  /**
   * Same ownership as GetExpiration: a new owned DateTime on each call.
   */
  public DateTime GetMaintenanceExpiration() {
    return new DateTime(LicenseJNI.LicenseInfoPtr_GetMaintenanceExpiration(swigCPtr, this), true);
  }

  public String GetMaintenanceExpirationString() {
    return LicenseJNI.LicenseInfoPtr_GetMaintenanceExpirationString(swigCPtr, this);
  }

  /**
   * The day count is handed to the native side unchanged.
   */
  public boolean ShouldWarn(int days) {
    return LicenseJNI.LicenseInfoPtr_ShouldWarn(swigCPtr, this, days);
  }

  public int GetLicensedInteractors() {
    return LicenseJNI.LicenseInfoPtr_GetLicensedInteractors(swigCPtr, this);
  }

  public int GetLicensedViewers() {
    return LicenseJNI.LicenseInfoPtr_GetLicensedViewers(swigCPtr, this);
  }

  public int GetLicensedCores() {
    return LicenseJNI.LicenseInfoPtr_GetLicensedCores(swigCPtr, this);
  }

  public boolean GetNoInitialSQL() {
    return LicenseJNI.LicenseInfoPtr_GetNoInitialSQL(swigCPtr, this);
  }

  public boolean GetNoPeriodicCheck() {
    return LicenseJNI.LicenseInfoPtr_GetNoPeriodicCheck(swigCPtr, this);
  }

  public boolean HasGuestUser() {
    return LicenseJNI.LicenseInfoPtr_HasGuestUser(swigCPtr, this);
  }

  public boolean HasGuestBranding() {
    return LicenseJNI.LicenseInfoPtr_HasGuestBranding(swigCPtr, this);
  }

  public boolean HasSingleMachine() {
    return LicenseJNI.LicenseInfoPtr_HasSingleMachine(swigCPtr, this);
  }

}
