/*
 * Native record that pairs a BootstrapSessionActionResponsePtr with a boolean flag. Both are read
 * and written through NativeApiJNI on the address in swigCPtr.
 */
package com.elverel.nativeapi.dll;

public class BootstrapSessionActionCacheResults {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BootstrapSessionActionCacheResults(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BootstrapSessionActionCacheResults obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_BootstrapSessionActionCacheResults(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null value maps to address 0 via getCPtr. The Java argument is passed too, which keeps it
   * reachable for the length of the native call.
   */
  public void setResponse(BootstrapSessionActionResponsePtr value) {
    NativeApiJNI.BootstrapSessionActionCacheResults_response_set(swigCPtr, this, BootstrapSessionActionResponsePtr.getCPtr(value), value);
  }

  /**
   * The returned holder does not own its address and keeps no reference to this record, so nothing
   * here keeps the record alive while the holder is in use.
   */
  public BootstrapSessionActionResponsePtr getResponse() {
    long cPtr = NativeApiJNI.BootstrapSessionActionCacheResults_response_get(swigCPtr, this);
    return (cPtr == 0) ? null : new BootstrapSessionActionResponsePtr(cPtr, false);
  }

  public void setCacheHit(boolean value) {
    NativeApiJNI.BootstrapSessionActionCacheResults_cacheHit_set(swigCPtr, this, value);
  }

  public boolean getCacheHit() {
    return NativeApiJNI.BootstrapSessionActionCacheResults_cacheHit_get(swigCPtr, this);
  }

  public BootstrapSessionActionCacheResults() {
    this(NativeApiJNI.new_BootstrapSessionActionCacheResults(), true);
  }

}
