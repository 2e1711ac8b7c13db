/*
 * Read-only view of a native sheet document: its name, its dashboard and storyboard flags, and its
 * locator.
 */
package com.elverel.nativeapi.dll;

public class BaseSheetDoc {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BaseSheetDoc(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BaseSheetDoc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * There is no finalize, and an owned wrapper cannot be freed here. For an owned wrapper, delete
   * clears swigCMemOwn and then throws, leaving swigCPtr unchanged. Only a non-owning wrapper, or
   * a second call, reaches the line that zeroes the address.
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

  public String GetName() {
    return NativeApiJNI.BaseSheetDoc_GetName(swigCPtr, this);
  }

  public boolean IsDashboard() {
    return NativeApiJNI.BaseSheetDoc_IsDashboard(swigCPtr, this);
  }

  public boolean IsStoryboard() {
    return NativeApiJNI.BaseSheetDoc_IsStoryboard(swigCPtr, this);
  }

  public SheetLocator GetLocator() {
    return new SheetLocator(NativeApiJNI.BaseSheetDoc_GetLocator(swigCPtr, this), false);
  }

}
