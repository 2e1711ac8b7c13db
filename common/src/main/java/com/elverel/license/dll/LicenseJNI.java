/*
 * Declares each native entry point that the wrappers and constant holders of this package call,
 * and loads the library that implements them when this class first initializes, on the first call
 * from any of them. Getters ending in _get return constants or fields, new_ and create entry
 * points return addresses, and delete_ entry points free one object. Addresses travel as plain
 * long values, so the wrappers alone decide which object owns which address.
 */
package com.elverel.license.dll;

/**
 * Holds the native entry points of the licence verifier that the wrapper classes of this package
 * call. Each long argument is the address of a native object, and the typed argument after it is
 * the Java wrapper that owns that address, passed so it stays reachable for the length of the call.
 */
public class LicenseJNI {
  static {
    // The load runs once, in the static initializer, before any native method of this class can be
    // linked.
    try {
      System.loadLibrary("tablicensejava");
    } catch (UnsatisfiedLinkError e) {
      // A failed load prints the error to standard output and ends the whole JVM with status 1. No
      // caller ever sees an UnsatisfiedLinkError from here, and no wrapper runs without the
      // library.
      System.out.println("Native code library 'tablicensejava' or a dependent library failed to load. \n" + e);
      System.exit(1);
    }
  }
  /**
   * Product names. Product's getters return these strings unchanged, fetching them from the native
   * side on every call.
   */
  public final static native String Product_SERVER_get();
  public final static native String Product_CAPACITY_get();
  /**
   * Attribute names and values that License exposes. Each call fetches the string from the native
   * side again.
   */
  public final static native String License_AttrDCStd_get();
  public final static native String License_AttrDCCap_get();
  public final static native String License_AttrMapStd_get();
  public final static native String License_AttrMapCap_get();
  public final static native String License_AttrActivationId_get();
  public final static native String License_AttrOemName_get();
  public final static native String License_ValueCustom_get();
  public final static native String License_RegFormNone_get();
  /**
   * State codes. LicenseState reads them once into its static finals when that class initializes.
   */
  public final static native int LicenseState_TrialActive_get();
  public final static native int LicenseState_TrialExpired_get();
  public final static native int LicenseState_MaintExpired_get();
  public final static native int LicenseState_GraceActive_get();
  /**
   * Builds native criteria from five strings and returns their address. delete_Criteria frees one
   * set of criteria.
   */
  public final static native long new_Criteria(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void delete_Criteria(long jarg1);
  /**
   * SetAppVersion and Singleton take no object address. OEMName reads from the singleton's
   * address.
   */
  public final static native void OEMInfo_SetAppVersion(int jarg1);
  public final static native long OEMInfo_Singleton(boolean jarg1);
  public final static native String OEMInfo_OEMName(long jarg1, OEMInfo jarg1_);
  /**
   * Date fields. The DateTime wrapper owns the addresses that the expiration getters return.
   */
  public final static native int DateTime_GetYear(long jarg1, DateTime jarg1_);
  public final static native int DateTime_GetMonth(long jarg1, DateTime jarg1_);
  public final static native int DateTime_GetDay(long jarg1, DateTime jarg1_);
  public final static native void delete_DateTime(long jarg1);
  /**
   * Copies the pointer at jarg1 and returns the copy's address, which LicenseInfoPtr's copy
   * constructor takes over as owner.
   */
  public final static native long new_LicenseInfoPtr(long jarg1, LicenseInfoPtr jarg1_);
  public final static native void delete_LicenseInfoPtr(long jarg1);
  public final static native boolean LicenseInfoPtr_IsValid(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_IsTrial(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_IsPermanent(long jarg1, LicenseInfoPtr jarg1_);
  public final static native String LicenseInfoPtr_GetAttribute(long jarg1, LicenseInfoPtr jarg1_, String jarg2);
  public final static native String LicenseInfoPtr_GetSerial(long jarg1, LicenseInfoPtr jarg1_);
  public final static native String LicenseInfoPtr_GetFulfillmentID(long jarg1, LicenseInfoPtr jarg1_);
  public final static native String LicenseInfoPtr_GetRegForm(long jarg1, LicenseInfoPtr jarg1_);
  /**
   * Returns the address of a native date, which LicenseInfoPtr wraps as an owned DateTime.
   */
  public final static native long LicenseInfoPtr_GetExpiration(long jarg1, LicenseInfoPtr jarg1_);
  public final static native String LicenseInfoPtr_GetExpirationString(long jarg1, LicenseInfoPtr jarg1_);
  public final static native long LicenseInfoPtr_GetMaintenanceExpiration(long jarg1, LicenseInfoPtr jarg1_);
  public final static native String LicenseInfoPtr_GetMaintenanceExpirationString(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_ShouldWarn(long jarg1, LicenseInfoPtr jarg1_, int jarg2);
  public final static native int LicenseInfoPtr_GetLicensedInteractors(long jarg1, LicenseInfoPtr jarg1_);
  public final static native int LicenseInfoPtr_GetLicensedViewers(long jarg1, LicenseInfoPtr jarg1_);
  public final static native int LicenseInfoPtr_GetLicensedCores(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_GetNoInitialSQL(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_GetNoPeriodicCheck(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_HasGuestUser(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_HasGuestBranding(long jarg1, LicenseInfoPtr jarg1_);
  public final static native boolean LicenseInfoPtr_HasSingleMachine(long jarg1, LicenseInfoPtr jarg1_);
  /**
   * The size comes back as long and elements are fetched by int index. LicenseInfoList narrows the
   * size to int.
   */
  public final static native long LicenseInfoList__Size(long jarg1, LicenseInfoList jarg1_);
  public final static native long LicenseInfoList_get(long jarg1, LicenseInfoList jarg1_, int jarg2);
  public final static native void delete_LicenseInfoList(long jarg1);
  /**
   * Fields of a state snapshot. activeLicense_get may return 0, which LicenseStateInfo turns into
   * null.
   */
  public final static native int LicenseStateInfo_m_state_get(long jarg1, LicenseStateInfo jarg1_);
  public final static native long LicenseStateInfo_activeLicense_get(long jarg1, LicenseStateInfo jarg1_);
  public final static native void delete_LicenseStateInfo(long jarg1);
  /**
   * Four strings and two flags, in the order of ServerVerifierStrategy.create's parameters. The
   * result is a strategy address.
   */
  public final static native long ServerVerifierStrategy_create(String jarg1, String jarg2, String jarg3, String jarg4, boolean jarg5, boolean jarg6);
  /**
   * Takes the strategy and the criteria as address-and-wrapper pairs. A 0 result is turned into
   * null by the caller.
   */
  public final static native long VerifierStrategyPtr_LookupAllServerOrAppTS(long jarg1, VerifierStrategyPtr jarg1_, long jarg2, Criteria jarg2_);
  public final static native void delete_VerifierStrategyPtr(long jarg1);
  /**
   * Combines a string with criteria and strategy addresses into a caching verifier and returns its
   * address.
   */
  public final static native long CachingVerifier_createFromStrategy(String jarg1, long jarg2, Criteria jarg2_, long jarg3, VerifierStrategyPtr jarg3_);
  public final static native boolean LicenseCachingVerifierPtr_NeedLicense(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native boolean LicenseCachingVerifierPtr_NeedsRegistration(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native long LicenseCachingVerifierPtr_GetLicenseState(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native void LicenseCachingVerifierPtr_LogLicenseInfo(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native boolean LicenseCachingVerifierPtr_IsOEMLicense(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native boolean LicenseCachingVerifierPtr_IsAsr(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native boolean LicenseCachingVerifierPtr_IsTrial(long jarg1, LicenseCachingVerifierPtr jarg1_);
  /**
   * The core count crosses as long.
   */
  public final static native long LicenseCachingVerifierPtr_DetectMachineCoreCount(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native boolean LicenseCachingVerifierPtr_DetectMachineCoreCountConsistency(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native void LicenseCachingVerifierPtr_Activate(long jarg1, LicenseCachingVerifierPtr jarg1_, String jarg2);
  public final static native void LicenseCachingVerifierPtr_Return(long jarg1, LicenseCachingVerifierPtr jarg1_, String jarg2);
  public final static native void LicenseCachingVerifierPtr_ResyncAll(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native void LicenseCachingVerifierPtr_ActivateTrial(long jarg1, LicenseCachingVerifierPtr jarg1_);
  public final static native boolean LicenseCachingVerifierPtr_ProcessOfflineActivationResponse(long jarg1, LicenseCachingVerifierPtr jarg1_, String jarg2);
  public final static native void LicenseCachingVerifierPtr_ProcessOfflineReturnResponse(long jarg1, LicenseCachingVerifierPtr jarg1_, String jarg2);
  /**
   * Like every delete_ entry point, it takes the address alone. The wrappers' delete() methods
   * call it at most once per owned address.
   */
  public final static native void delete_LicenseCachingVerifierPtr(long jarg1);
}
