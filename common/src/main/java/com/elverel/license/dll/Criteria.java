/*
 * Holds a native criteria pointer and whether this object owns it; the five-string constructor
 * creates one and owns it.
 */
package com.elverel.license.dll;

/**
 * Native description of the licence sought: product, OEM name, version, build date and application version.
 */
public class Criteria {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Criteria(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Criteria obj) {
    // A null object gives 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when owned, then zeroes the pointer, so repeated calls, including
   * the one from finalize, do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_Criteria(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Criteria(String product, String oemName, String version, String buildDate, String appVersion) {
    this(LicenseJNI.new_Criteria(product, oemName, version, buildDate, appVersion), true);
  }

}
