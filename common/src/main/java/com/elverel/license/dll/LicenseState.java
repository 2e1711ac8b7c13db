package com.elverel.license.dll;

/**
 * Licence state codes. Values are read from the native library when the class initializes, so
 * they are not compile-time constants and cannot be used as switch case labels.
 */
public final class LicenseState {
  /**
   * Reading any of these initializes LicenseJNI first; if the library fails to load, the process
   * exits during this class's initialization.
   */
  public final static int TrialActive = LicenseJNI.LicenseState_TrialActive_get();
  public final static int TrialExpired = LicenseJNI.LicenseState_TrialExpired_get();
  public final static int MaintExpired = LicenseJNI.LicenseState_MaintExpired_get();
  public final static int GraceActive = LicenseJNI.LicenseState_GraceActive_get();
}
