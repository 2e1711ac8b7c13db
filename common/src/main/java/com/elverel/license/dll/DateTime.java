/*
 * Wraps the address of a native date and reads year, month and day from it through LicenseJNI.
 * delete() frees the native date only when this wrapper owns it, and at most once.
 */
package com.elverel.license.dll;

/**
 * Native calendar date of a licence (month 1-based).
 */
public class DateTime {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DateTime(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DateTime obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroing the address turns any later call into a no-op, including the one from finalize.
   * Clearing the flag before the native delete keeps the same object from being freed twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_DateTime(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int GetYear() {
    return LicenseJNI.DateTime_GetYear(swigCPtr, this);
  }

  public int GetMonth() {
    return LicenseJNI.DateTime_GetMonth(swigCPtr, this);
  }

  public int GetDay() {
    return LicenseJNI.DateTime_GetDay(swigCPtr, this);
  }

}
