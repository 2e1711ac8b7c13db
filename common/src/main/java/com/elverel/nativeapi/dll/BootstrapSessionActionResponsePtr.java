/*
 * Wraps a native pointer holder whose target is a bootstrap session response, and forwards every
 * accessor to NativeApiJNI along with the stored address. Each constructor creates a new native
 * holder and marks this wrapper as its owner. delete, called directly or from finalize, frees that
 * holder once. Accessors that return objects wrap the native address without taking ownership and
 * return null when the native side yields 0.
 */
package com.elverel.nativeapi.dll;

public class BootstrapSessionActionResponsePtr {
  /**
   * Native address of the holder, set to 0 once delete has run; any later accessor call then
   * passes 0 to the native side.
   */
  private long swigCPtr;
  /**
   * True while this wrapper must free the holder. It is cleared before the native delete call, so
   * a repeated delete cannot free the holder twice.
   */
  protected boolean swigCMemOwn;

  public BootstrapSessionActionResponsePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so callers can pass null straight into JNI calls as a zero
   * address.
   */
  public static long getCPtr(BootstrapSessionActionResponsePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that finalize and an explicit call cannot both free the holder. The address is
   * zeroed even for a non-owning wrapper, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_BootstrapSessionActionResponsePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new holder around the given response. The Java object is passed with its address so
   * it stays reachable for the whole native call.
   */
  public BootstrapSessionActionResponsePtr(BootstrapSessionActionResponse ptr) {
    this(NativeApiJNI.new_BootstrapSessionActionResponsePtr__SWIG_0(BootstrapSessionActionResponse
        .getCPtr(ptr), ptr), true);
  }

  public BootstrapSessionActionResponsePtr() {
    this(NativeApiJNI.new_BootstrapSessionActionResponsePtr__SWIG_1(), true);
  }

  public BootstrapSessionActionResponsePtr(BootstrapSessionActionResponsePtr ptr) {
    this(NativeApiJNI.new_BootstrapSessionActionResponsePtr__SWIG_2(BootstrapSessionActionResponsePtr
        .getCPtr(ptr), ptr), true);
  }

  /**
   * Unlike __deref__ and Get, this makes no check for 0 and always returns a wrapper. None of
   * these returned wrappers own their memory.
   */
  public BootstrapSessionActionResponse __ref__() {
    return new BootstrapSessionActionResponse(
        NativeApiJNI.BootstrapSessionActionResponsePtr___ref__(swigCPtr, this), false);
  }

  public BootstrapSessionActionResponse __deref__() {
    long cPtr = NativeApiJNI.BootstrapSessionActionResponsePtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new BootstrapSessionActionResponse(cPtr, false);
  }

  public BootstrapSessionActionResponse Get() {
    long cPtr = NativeApiJNI.BootstrapSessionActionResponsePtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new BootstrapSessionActionResponse(cPtr, false);
  }

  /**
   * A null value reaches the native side as address 0 through SheetLocator.getCPtr.
   */
  public void setSheetLocator(SheetLocator value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_sheetLocator_set(swigCPtr, this, SheetLocator
        .getCPtr(value), value);
  }

  public SheetLocator getSheetLocator() {
    long cPtr = NativeApiJNI.BootstrapSessionActionResponsePtr_sheetLocator_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SheetLocator(cPtr, false);
  }

  public void setLayoutId(String value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_layoutId_set(swigCPtr, this, value);
  }

  public String getLayoutId() {
    return NativeApiJNI.BootstrapSessionActionResponsePtr_layoutId_get(swigCPtr, this);
  }

  public void setAllowSubscriptions(boolean value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_allowSubscriptions_set(swigCPtr, this, value);
  }

  public boolean getAllowSubscriptions() {
    return NativeApiJNI.BootstrapSessionActionResponsePtr_allowSubscriptions_get(swigCPtr, this);
  }

  public void setLoadedWorkbook(boolean value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_loadedWorkbook_set(swigCPtr, this, value);
  }

  public boolean getLoadedWorkbook() {
    return NativeApiJNI.BootstrapSessionActionResponsePtr_loadedWorkbook_get(swigCPtr, this);
  }

  public void setNewSessionId(String value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_newSessionId_set(swigCPtr, this, value);
  }

  public String getNewSessionId() {
    return NativeApiJNI.BootstrapSessionActionResponsePtr_newSessionId_get(swigCPtr, this);
  }

  public void setWorkbookLocale(String value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_workbookLocale_set(swigCPtr, this, value);
  }

  public String getWorkbookLocale() {
    return NativeApiJNI.BootstrapSessionActionResponsePtr_workbookLocale_get(swigCPtr, this);
  }

  public void setWorldUpdateChunks(TStringVector value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_worldUpdateChunks_set(swigCPtr, this,
        TStringVector.getCPtr(value), value);
  }

  public TStringVector getWorldUpdateChunks() {
    long cPtr = NativeApiJNI.BootstrapSessionActionResponsePtr_worldUpdateChunks_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TStringVector(cPtr, false);
  }

  public void setIsGuest(boolean value) {
    NativeApiJNI.BootstrapSessionActionResponsePtr_isGuest_set(swigCPtr, this, value);
  }

  public boolean getIsGuest() {
    return NativeApiJNI.BootstrapSessionActionResponsePtr_isGuest_get(swigCPtr, this);
  }

}
