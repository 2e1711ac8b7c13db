package com.elverel.license.dll;

/**
 * The native OEM information singleton. SetAppVersion() must be called before Singleton().
 */
public class OEMInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * There is no delete or finalize here, so nothing on the Java side ever frees the native object.
   */
  public OEMInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static void SetAppVersion(int version) {
    LicenseJNI.OEMInfo_SetAppVersion(version);
  }

  /**
   * Never owned: the singleton lives as long as the native library.
   */
  public static OEMInfo Singleton(boolean create) {
    long cPtr = LicenseJNI.OEMInfo_Singleton(create);
    // A 0 result gives null, so check for it before calling OEMName.
    return (cPtr == 0) ? null : new OEMInfo(cPtr, false);
  }

  public String OEMName() {
    return LicenseJNI.OEMInfo_OEMName(swigCPtr, this);
  }

}
