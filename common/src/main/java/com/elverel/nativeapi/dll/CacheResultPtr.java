/*
 * Holds a native pointer holder for a cache result and frees it once through delete or finalize
 * while it owns it. disown gives up that ownership without freeing anything. Accessors return
 * non-owning CacheResult wrappers, and GetInstance builds a new owned holder from bytes.
 */
package com.elverel.nativeapi.dll;

public class CacheResultPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public CacheResultPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CacheResultPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_CacheResultPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * After this, delete and finalize only zero the address, and the native holder is not released
   * through this wrapper.
   */
  public void disown()
  {
    swigCMemOwn = false;
  }

  public CacheResultPtr(CacheResult ptr) {
    this(NativeApiJNI.new_CacheResultPtr__SWIG_0(CacheResult.getCPtr(ptr), ptr), true);
  }

  public CacheResultPtr() {
    this(NativeApiJNI.new_CacheResultPtr__SWIG_1(), true);
  }

  public CacheResultPtr(CacheResultPtr ptr) {
    this(NativeApiJNI.new_CacheResultPtr__SWIG_2(CacheResultPtr.getCPtr(ptr), ptr), true);
  }

  public CacheResult __ref__() {
    return new CacheResult(NativeApiJNI.CacheResultPtr___ref__(swigCPtr, this), false);
  }

  public CacheResult __deref__() {
    long cPtr = NativeApiJNI.CacheResultPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new CacheResult(cPtr, false);
  }

  public CacheResult Get() {
    long cPtr = NativeApiJNI.CacheResultPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new CacheResult(cPtr, false);
  }

  /**
   * Instance form of CacheResult.GetInstance: the new holder is built from the bytes through this
   * holder, and the returned wrapper owns it.
   */
  public CacheResultPtr GetInstance(byte[] cacheResultBytes) {
    return new CacheResultPtr(NativeApiJNI.CacheResultPtr_GetInstance(swigCPtr, this,
        cacheResultBytes), true);
  }

}
