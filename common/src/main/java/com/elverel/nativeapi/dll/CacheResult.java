/*
 * Wraps a native cache result whose destructor cannot be called from Java. The static GetInstance
 * turns raw bytes into a new CacheResultPtr.
 */
package com.elverel.nativeapi.dll;

public class CacheResult {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public CacheResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CacheResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  /**
   * The returned holder owns its native memory, so its delete or finalize frees it.
   */
  public static CacheResultPtr GetInstance(byte[] cacheResultBytes) {
    return new CacheResultPtr(NativeApiJNI.CacheResult_GetInstance(cacheResultBytes), true);
  }

}
