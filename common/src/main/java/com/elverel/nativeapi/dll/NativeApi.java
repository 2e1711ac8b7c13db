/*
 * Static entry points into the native library: locale helpers, application version strings,
 * process-wide counters, and server init, startup and shutdown driven by a StringOptionTable of
 * options. Because it implements NativeApiConstants, that interface's constants are reachable
 * through this class too.
 */
package com.elverel.nativeapi.dll;

public class NativeApi implements NativeApiConstants {
  public static long GetUserDefaultLCID() {
    return NativeApiJNI.GetUserDefaultLCID();
  }

  /**
   * All three counter getters return null when the native pointer is 0. Otherwise they return a
   * Counter built with ownership false, so the wrapper is not the owner of the native counter.
   */
  public static Counter getSharedSessionsLoadWorkbookTotalHits() {
    long cPtr = NativeApiJNI.SharedSessionsLoadWorkbookTotalHits_get();
    return (cPtr == 0) ? null : new Counter(cPtr, false);
  }

  public static Counter getSharedSessionsTransitionsToPrivateSessionData() {
    long cPtr = NativeApiJNI.SharedSessionsTransitionsToPrivateSessionData_get();
    return (cPtr == 0) ? null : new Counter(cPtr, false);
  }

  public static Counter getSharedSessionsFullPossibleCandidateHits() {
    long cPtr = NativeApiJNI.SharedSessionsFullPossibleCandidateHits_get();
    return (cPtr == 0) ? null : new Counter(cPtr, false);
  }

  /**
   * GetUserDefaultLCID returns a long that fits this parameter. The no-argument overload leaves
   * the choice of locale to native code.
   */
  public static String L18N_GetListSeparator(long lcid) {
    return NativeApiJNI.L18N_GetListSeparator__SWIG_0(lcid);
  }

  public static String L18N_GetListSeparator() {
    return NativeApiJNI.L18N_GetListSeparator__SWIG_1();
  }

  public static String GetAppBuildVersion() {
    return NativeApiJNI.GetAppBuildVersion();
  }

  public static String GetAppProductVersion(boolean code) {
    return NativeApiJNI.GetAppProductVersion__SWIG_0(code);
  }

  public static String GetAppProductVersion() {
    return NativeApiJNI.GetAppProductVersion__SWIG_1();
  }

  public static String GetAppExternalVersion(boolean devUse) {
    return NativeApiJNI.GetAppExternalVersion__SWIG_0(devUse);
  }

  public static String GetAppExternalVersion() {
    return NativeApiJNI.GetAppExternalVersion__SWIG_1();
  }

  /**
   * A null options table passes pointer 0. ServerInit returns nothing, while ServerStartup returns
   * a boolean that the caller should check.
   */
  public static void ServerInit(StringOptionTable options) {
    NativeApiJNI.ServerInit(StringOptionTable.getCPtr(options), options);
  }

  public static boolean ServerStartup(StringOptionTable options) {
    return NativeApiJNI.ServerStartup(StringOptionTable.getCPtr(options), options);
  }

  public static void ServerShutdown() {
    NativeApiJNI.ServerShutdown();
  }

  public static void TerminateSelf() {
    NativeApiJNI.TerminateSelf();
  }

}
