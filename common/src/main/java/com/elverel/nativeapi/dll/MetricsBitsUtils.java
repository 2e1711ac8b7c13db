/*
 * Exposes one static native call that turns a mnemonic list string into metrics bits returned as a
 * BigInteger. The instance side only manages an owned native object that has no other methods
 * here.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public class MetricsBitsUtils {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public MetricsBitsUtils(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MetricsBitsUtils obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_MetricsBitsUtils(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * This method is static, so no instance is needed. It returns the same BigInteger type that
   * MetricsManager.SetBits and ClearBits take.
   */
  public static BigInteger GetMetricsBitsFromMnemonicList(String list) {
    return NativeApiJNI.MetricsBitsUtils_GetMetricsBitsFromMnemonicList(list);
  }

  public MetricsBitsUtils() {
    this(NativeApiJNI.new_MetricsBitsUtils(), true);
  }

}
