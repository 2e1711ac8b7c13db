/*
 * Wraps a native cache built on a ServerDelegateCachePtr, exposing string lookups, stores and a
 * file check by key through NativeApiJNI. There is no finalizer, so collecting this wrapper frees
 * nothing on the native side.
 */
package com.elverel.nativeapi.dll;

public class DebugServerBinaryExternalCache {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DebugServerBinaryExternalCache(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DebugServerBinaryExternalCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      // For an owning wrapper, the first call clears ownership and throws
      // UnsupportedOperationException before the pointer is zeroed; only a later call reaches the
      // zeroing step.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public DebugServerBinaryExternalCache(ServerDelegateCachePtr base) {
    this(NativeApiJNI.new_DebugServerBinaryExternalCache(ServerDelegateCachePtr.getCPtr(base), base), true);
  }
  
  public boolean VerifyFile(String key) {
    return NativeApiJNI.DebugServerBinaryExternalCache_VerifyFile(swigCPtr, this, key);
  }
  
  public void Set(String key, String value) {
    NativeApiJNI.DebugServerBinaryExternalCache_Set(swigCPtr, this, key, value);
  }
  
  public String Get(String key) {
    return NativeApiJNI.DebugServerBinaryExternalCache_Get(swigCPtr, this, key);
  }
  
}
