/*
 * Wraps a native set of workbook attributes, a vector of layout size constraints and a flag for
 * map use, with an owning no-argument constructor and per-field getters and setters that pass
 * swigCPtr to NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class SessionWorkbookAttributes {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionWorkbookAttributes(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionWorkbookAttributes obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SessionWorkbookAttributes(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SessionWorkbookAttributes() {
    this(NativeApiJNI.new_SessionWorkbookAttributes(), true);
  }

  public void setLayoutSizeConstraints(TStringLayoutSizeConstraintVec value) {
    // The vector is handed over by address, so a null argument becomes 0.
    NativeApiJNI.SessionWorkbookAttributes_layoutSizeConstraints_set(swigCPtr, this, TStringLayoutSizeConstraintVec.getCPtr(value), value);
  }

  public TStringLayoutSizeConstraintVec getLayoutSizeConstraints() {
    // Returns a non-owning wrapper over the constraint vector at the returned address, or null
    // when that address is 0.
    long cPtr = NativeApiJNI.SessionWorkbookAttributes_layoutSizeConstraints_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TStringLayoutSizeConstraintVec(cPtr, false);
  }

  public void setUsesMaps(boolean value) {
    NativeApiJNI.SessionWorkbookAttributes_usesMaps_set(swigCPtr, this, value);
  }

  public boolean getUsesMaps() {
    return NativeApiJNI.SessionWorkbookAttributes_usesMaps_get(swigCPtr, this);
  }

}
