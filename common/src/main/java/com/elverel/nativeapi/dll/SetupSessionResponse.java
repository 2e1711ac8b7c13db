/*
 * Wraps a native setup-session result holding a composite LayoutSizeConstraint and a
 * SessionWorkbookAttributes, each set by native address and read back as a non-owning wrapper, or
 * null when the address is 0.
 */
package com.elverel.nativeapi.dll;

public class SetupSessionResponse {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SetupSessionResponse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SetupSessionResponse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Only a response created by the no-argument constructor, or one wrapped with cMemoryOwn true,
   * is freed here, and at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SetupSessionResponse(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCompositeSize(LayoutSizeConstraint value) {
    NativeApiJNI.SetupSessionResponse_compositeSize_set(swigCPtr, this, LayoutSizeConstraint.getCPtr(value), value);
  }

  public LayoutSizeConstraint getCompositeSize() {
    long cPtr = NativeApiJNI.SetupSessionResponse_compositeSize_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LayoutSizeConstraint(cPtr, false);
  }

  public void setWbAttributes(SessionWorkbookAttributes value) {
    NativeApiJNI.SetupSessionResponse_wbAttributes_set(swigCPtr, this, SessionWorkbookAttributes.getCPtr(value), value);
  }

  public SessionWorkbookAttributes getWbAttributes() {
    // The attributes object is non-owning, so it never frees anything; its own delete only clears
    // its address.
    long cPtr = NativeApiJNI.SetupSessionResponse_wbAttributes_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionWorkbookAttributes(cPtr, false);
  }

  public SetupSessionResponse() {
    this(NativeApiJNI.new_SetupSessionResponse(), true);
  }

}
