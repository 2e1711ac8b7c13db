/*
 * Wraps a native map-provider exception in the same way: the parent holds the upcast pointer, this
 * class keeps the original, and getMessage returns whatever to_s yields.
 */
package com.elverel.nativeapi.dll;

public class MapProviderException extends TableauException {
  private long swigCPtr;

  public MapProviderException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.MapProviderException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapProviderException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing the flag before the native delete and then zeroing the pointer turns a later call,
   * such as the finalizer after an explicit delete, into a no-op here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_MapProviderException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The factory takes ownership of _pImpl, so the returned wrapper frees it when deleted or
   * finalized.
   */
  public static MapProviderException getMapProviderException(long _pImpl) {
    return new MapProviderException(_pImpl, true);
  }

  @Override
  public String getMessage() {
    return to_s();
  }

}
