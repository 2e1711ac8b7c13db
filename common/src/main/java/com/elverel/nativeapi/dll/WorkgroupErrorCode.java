/*
 * Holds native error codes as int constants. Each value is read from NativeApiJNI when the class
 * initializes, so the numbers come from native code rather than Java literals.
 */
package com.elverel.nativeapi.dll;

public final class WorkgroupErrorCode {
  public final static int WERR_SITE_CAPACITY_EXCEEDED = NativeApiJNI.WERR_SITE_CAPACITY_EXCEEDED_get();
  public final static int WERR_SITE_TRIAL_EXPIRED = NativeApiJNI.WERR_SITE_TRIAL_EXPIRED_get();
  public final static int WERR_WB_NO_OVERWRITE = NativeApiJNI.WERR_WB_NO_OVERWRITE_get();
  public final static int WERR_EXTRACT_APPEND_FILE_ACCESS = NativeApiJNI.WERR_EXTRACT_APPEND_FILE_ACCESS_get();
  public final static int WERR_UNKNOWN = NativeApiJNI.WERR_UNKNOWN_get();
}
