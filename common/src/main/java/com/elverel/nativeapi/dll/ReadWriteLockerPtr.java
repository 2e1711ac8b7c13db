/*
 * Owns a native handle to a ReadWriteScopedLockerWrapper and forwards the lock operations to it,
 * each passing the handle's address to NativeApiJNI. The handle is created empty, from a locker,
 * or from another handle, and is freed once by delete() or finalization. __ref__, __deref__ and
 * Get expose the pointee only as wrappers with ownership false.
 */
package com.elverel.nativeapi.dll;

public class ReadWriteLockerPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ReadWriteLockerPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ReadWriteLockerPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free and the address after it, so a finalizer that runs
   * after an explicit delete() frees nothing again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ReadWriteLockerPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ReadWriteLockerPtr(ReadWriteScopedLockerWrapper rhs) {
    this(NativeApiJNI.new_ReadWriteLockerPtr__SWIG_0(ReadWriteScopedLockerWrapper.getCPtr(rhs), rhs), true);
  }
  
  public ReadWriteLockerPtr() {
    this(NativeApiJNI.new_ReadWriteLockerPtr__SWIG_1(), true);
  }
  
  public ReadWriteLockerPtr(ReadWriteLockerPtr rhs) {
    this(NativeApiJNI.new_ReadWriteLockerPtr__SWIG_2(getCPtr(rhs), rhs), true);
  }
  
  public ReadWriteScopedLockerWrapper __ref__() {
    return new ReadWriteScopedLockerWrapper(NativeApiJNI.ReadWriteLockerPtr___ref__(swigCPtr, this), false);
  }
  
  /**
   * Returns null for a 0 address; __ref__() has no such check.
   */
  public ReadWriteScopedLockerWrapper __deref__() {
    long cPtr = NativeApiJNI.ReadWriteLockerPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new ReadWriteScopedLockerWrapper(cPtr, false);
  }
  
  public ReadWriteScopedLockerWrapper Get() {
    long cPtr = NativeApiJNI.ReadWriteLockerPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new ReadWriteScopedLockerWrapper(cPtr, false);
  }
  
  public void upgradeToWriter() {
    NativeApiJNI.ReadWriteLockerPtr_upgradeToWriter(swigCPtr, this);
  }
  
  public void downgradeToReader() {
    NativeApiJNI.ReadWriteLockerPtr_downgradeToReader(swigCPtr, this);
  }
  
  public void release() {
    NativeApiJNI.ReadWriteLockerPtr_release(swigCPtr, this);
  }
  
  /**
   * The write flag reaches the native acquire unchanged.
   */
  public void acquire(boolean write) {
    NativeApiJNI.ReadWriteLockerPtr_acquire(swigCPtr, this, write);
  }
  
}
