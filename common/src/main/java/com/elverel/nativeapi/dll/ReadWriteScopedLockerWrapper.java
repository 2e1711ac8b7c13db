/*
 * Wraps a native read-write locker and forwards acquire, upgradeToWriter, downgradeToReader and
 * release to NativeApiJNI with its address. There is no finalizer, so nothing here frees the
 * native locker automatically.
 */
package com.elverel.nativeapi.dll;

public class ReadWriteScopedLockerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ReadWriteScopedLockerWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ReadWriteScopedLockerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * For an owned wrapper this throws UnsupportedOperationException and keeps the address.
   * Ownership is already cleared by then, so calling again only zeroes the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public ReadWriteScopedLockerWrapper() {
    this(NativeApiJNI.new_ReadWriteScopedLockerWrapper(), true);
  }
  
  public void upgradeToWriter() {
    NativeApiJNI.ReadWriteScopedLockerWrapper_upgradeToWriter(swigCPtr, this);
  }
  
  public void downgradeToReader() {
    NativeApiJNI.ReadWriteScopedLockerWrapper_downgradeToReader(swigCPtr, this);
  }
  
  public void release() {
    NativeApiJNI.ReadWriteScopedLockerWrapper_release(swigCPtr, this);
  }
  
  public void acquire(boolean write) {
    NativeApiJNI.ReadWriteScopedLockerWrapper_acquire(swigCPtr, this, write);
  }
  
}
