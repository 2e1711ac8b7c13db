package com.elverel.license.dll;

/**
 * Names of licence attributes and their values, read from the native library.
 */
public class License {
  /**
   * Every getter here calls into the native library on each use; the first use of LicenseJNI loads
   * it or ends the process.
   */
  public static String getAttrDCStd() {
    return LicenseJNI.License_AttrDCStd_get();
  }

  public static String getAttrDCCap() {
    return LicenseJNI.License_AttrDCCap_get();
  }

  public static String getAttrMapStd() {
    return LicenseJNI.License_AttrMapStd_get();
  }

  public static String getAttrMapCap() {
    return LicenseJNI.License_AttrMapCap_get();
  }

  public static String getAttrActivationId() {
    return LicenseJNI.License_AttrActivationId_get();
  }

  public static String getAttrOemName() {
    return LicenseJNI.License_AttrOemName_get();
  }

  /**
   * Unlike the other getters here, this returns a value rather than an attribute name.
   */
  public static String getValueCustom() {
    return LicenseJNI.License_ValueCustom_get();
  }

  /**
   * The registration form given when there is no active licence.
   */
  public static String getRegFormNone() {
    return LicenseJNI.License_RegFormNone_get();
  }

}
