/*
 * Wraps a native handle that refers to a DebugServerBinaryExternalCache. The handle can be made
 * empty, from a cache wrapper, or as a copy of another handle. It either hands out non-owning
 * cache wrappers or forwards VerifyFile and Set directly to the native side. All three public
 * constructors create an owned native handle, which delete or finalization frees exactly once.
 */
package com.elverel.nativeapi.dll;

public class DebugServerBinaryExternalCachePtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public DebugServerBinaryExternalCachePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DebugServerBinaryExternalCachePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing ownership first and zeroing the pointer afterwards makes repeated calls, including
   * the one from finalize, harmless.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DebugServerBinaryExternalCachePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public DebugServerBinaryExternalCachePtr(DebugServerBinaryExternalCache t) {
    this(NativeApiJNI.new_DebugServerBinaryExternalCachePtr__SWIG_0(DebugServerBinaryExternalCache.getCPtr(t), t), true);
  }
  
  public DebugServerBinaryExternalCachePtr() {
    this(NativeApiJNI.new_DebugServerBinaryExternalCachePtr__SWIG_1(), true);
  }
  
  public DebugServerBinaryExternalCachePtr(DebugServerBinaryExternalCachePtr ptr) {
    // Passing null sends pointer 0 to the native copy, because getCPtr maps null to 0.
    this(NativeApiJNI.new_DebugServerBinaryExternalCachePtr__SWIG_2(DebugServerBinaryExternalCachePtr.getCPtr(ptr), ptr), true);
  }
  
  public DebugServerBinaryExternalCache __ref__() {
    // Unlike __deref__ and Get, this applies no null check, so a zero native result still yields a
    // wrapper holding 0.
    return new DebugServerBinaryExternalCache(NativeApiJNI.DebugServerBinaryExternalCachePtr___ref__(swigCPtr, this), false);
  }
  
  public DebugServerBinaryExternalCache __deref__() {
    long cPtr = NativeApiJNI.DebugServerBinaryExternalCachePtr___deref__(swigCPtr, this);
    // A zero result, as an empty handle would give, maps to null rather than to a wrapper.
    return (cPtr == 0) ? null : new DebugServerBinaryExternalCache(cPtr, false);
  }
  
  public DebugServerBinaryExternalCache Get() {
    long cPtr = NativeApiJNI.DebugServerBinaryExternalCachePtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new DebugServerBinaryExternalCache(cPtr, false);
  }
  
  public boolean VerifyFile(String key) {
    return NativeApiJNI.DebugServerBinaryExternalCachePtr_VerifyFile(swigCPtr, this, key);
  }
  
  public void Set(String key, String value) {
    NativeApiJNI.DebugServerBinaryExternalCachePtr_Set(swigCPtr, this, key, value);
  }
  
}
