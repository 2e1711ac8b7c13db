/*
 * Wraps a native session key record whose fields are read and written one at a time through
 * NativeApiJNI getter and setter pairs keyed by swigCPtr. Strings and numbers cross the boundary
 * by value, while the sheet-name vector is passed and returned by native address. The no-argument
 * constructor allocates an owned key that delete or finalization frees once.
 */
package com.elverel.nativeapi.dll;

public class SessionKey {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionKey(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionKey obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Runs at most one native free per key: ownership is dropped before the call and the address is
   * zeroed after it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SessionKey(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setWorkbookName(String value) {
    NativeApiJNI.SessionKey_workbookName_set(swigCPtr, this, value);
  }

  public String getWorkbookName() {
    return NativeApiJNI.SessionKey_workbookName_get(swigCPtr, this);
  }

  public void setKeychainForMatching(String value) {
    NativeApiJNI.SessionKey_keychainForMatching_set(swigCPtr, this, value);
  }

  public String getKeychainForMatching() {
    return NativeApiJNI.SessionKey_keychainForMatching_get(swigCPtr, this);
  }

  public void setSheetNames(TStringVector value) {
    // A null vector reaches the native setter as address 0 through TStringVector.getCPtr.
    NativeApiJNI.SessionKey_sheetNames_set(swigCPtr, this, TStringVector.getCPtr(value), value);
  }

  public TStringVector getSheetNames() {
    // The result wraps the address the native getter returns without owning it, so deleting it
    // frees nothing; it is null only when that address is 0.
    long cPtr = NativeApiJNI.SessionKey_sheetNames_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TStringVector(cPtr, false);
  }

  public void setCvName(String value) {
    NativeApiJNI.SessionKey_cvName_set(swigCPtr, this, value);
  }

  public String getCvName() {
    return NativeApiJNI.SessionKey_cvName_get(swigCPtr, this);
  }

  public void setShowCommands(String value) {
    NativeApiJNI.SessionKey_showCommands_set(swigCPtr, this, value);
  }

  public String getShowCommands() {
    return NativeApiJNI.SessionKey_showCommands_get(swigCPtr, this);
  }

  public void setLocale(String value) {
    NativeApiJNI.SessionKey_locale_set(swigCPtr, this, value);
  }

  public String getLocale() {
    return NativeApiJNI.SessionKey_locale_get(swigCPtr, this);
  }

  public void setSiteId(int value) {
    NativeApiJNI.SessionKey_siteId_set(swigCPtr, this, value);
  }

  public int getSiteId() {
    return NativeApiJNI.SessionKey_siteId_get(swigCPtr, this);
  }

  public void setFilename(String value) {
    NativeApiJNI.SessionKey_filename_set(swigCPtr, this, value);
  }

  public String getFilename() {
    return NativeApiJNI.SessionKey_filename_get(swigCPtr, this);
  }

  public void setKeychain(String value) {
    NativeApiJNI.SessionKey_keychain_set(swigCPtr, this, value);
  }

  public String getKeychain() {
    return NativeApiJNI.SessionKey_keychain_get(swigCPtr, this);
  }

  public void setLastUpdated(long value) {
    // The time is carried as a Java long with no unit conversion on this side.
    NativeApiJNI.SessionKey_lastUpdated_set(swigCPtr, this, value);
  }

  public long getLastUpdated() {
    return NativeApiJNI.SessionKey_lastUpdated_get(swigCPtr, this);
  }

  public SessionKey() {
    this(NativeApiJNI.new_SessionKey(), true);
  }

}
