/*
 * Wraps a native sheet-information object, held as a long address, and asks it through
 * NativeApiJNI for the visible and new sheets and whether a given sheet is published or new. Sheet
 * lists come back as owning SheetLocatorVector wrappers, so each call gives the caller a fresh
 * list it may delete. The native object itself is freed at most once, by delete() or by
 * finalize().
 */
package com.elverel.nativeapi.dll;

public class SheetInfoModel {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public SheetInfoModel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SheetInfoModel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SheetInfoModel(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public SheetLocatorVector GetVisibleSheets() {
    // Ownership is true, so the returned vector frees its native storage when it is deleted or
    // collected.
    return new SheetLocatorVector(NativeApiJNI.SheetInfoModel_GetVisibleSheets(swigCPtr, this), true);
  }
  
  public SheetLocatorVector GetNewSheets() {
    return new SheetLocatorVector(NativeApiJNI.SheetInfoModel_GetNewSheets(swigCPtr, this), true);
  }
  
  public boolean IsSheetPublished(SheetLocator sheet) {
    // Passing the wrapper objects along with their addresses keeps them reachable for the call, so
    // the collector cannot finalize one and free its native object mid-call.
    return NativeApiJNI.SheetInfoModel_IsSheetPublished(swigCPtr, this, SheetLocator.getCPtr(sheet), sheet);
  }
  
  public boolean IsSheetNew(SheetLocator sheet) {
    return NativeApiJNI.SheetInfoModel_IsSheetNew(swigCPtr, this, SheetLocator.getCPtr(sheet), sheet);
  }
  
  public SheetInfoModel() {
    this(NativeApiJNI.new_SheetInfoModel(), true);
  }
  
}
