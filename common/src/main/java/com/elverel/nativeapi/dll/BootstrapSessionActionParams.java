/*
 * Native record of parameters for a bootstrap session action: strings, booleans, ints, a float and
 * several nested native values. Each field has a getter and setter pair that forwards the address
 * in swigCPtr to NativeApiJNI. Primitive and String values cross the boundary as copies. Nested
 * values (session holder, sheet locator, sizes, show-command options, option table) come back as
 * wrappers that do not own their address. The no-argument constructor allocates an owned record
 * that delete or finalize frees.
 */
package com.elverel.nativeapi.dll;

public class BootstrapSessionActionParams {
  /**
   * Address of the native record. delete zeroes it, and any accessor called afterwards passes 0 to
   * native code.
   */
  private long swigCPtr;
  /**
   * Cleared before the free, so repeated delete calls, including the one from finalize, free the
   * record at most once.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing address. Pass true only when this wrapper should free it; otherwise delete
   * leaves the record alone.
   */
  public BootstrapSessionActionParams(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BootstrapSessionActionParams obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_BootstrapSessionActionParams(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The VQLSessionPtr is passed both as its address and as the Java object, which keeps the
   * wrapper reachable for the length of the native call. A null value becomes address 0.
   */
  public void setSession(VQLSessionPtr value) {
    NativeApiJNI.BootstrapSessionActionParams_session_set(swigCPtr, this, VQLSessionPtr.getCPtr(value), value);
  }

  /**
   * Wraps the stored address with ownership false, so p.getSession().delete() only zeroes the
   * returned wrapper and leaves p's field intact. A 0 address yields null.
   */
  public VQLSessionPtr getSession() {
    long cPtr = NativeApiJNI.BootstrapSessionActionParams_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VQLSessionPtr(cPtr, false);
  }

  public void setSheetLocator(SheetLocator value) {
    NativeApiJNI.BootstrapSessionActionParams_sheetLocator_set(swigCPtr, this, SheetLocator.getCPtr(value), value);
  }

  /**
   * The returned SheetLocator holds an address obtained from this record but no reference to it,
   * so it must not be used after this record is deleted or collected.
   */
  public SheetLocator getSheetLocator() {
    long cPtr = NativeApiJNI.BootstrapSessionActionParams_sheetLocator_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SheetLocator(cPtr, false);
  }

  public void setAscParams(String value) {
    NativeApiJNI.BootstrapSessionActionParams_ascParams_set(swigCPtr, this, value);
  }

  public String getAscParams() {
    return NativeApiJNI.BootstrapSessionActionParams_ascParams_get(swigCPtr, this);
  }

  public void setLocale(String value) {
    NativeApiJNI.BootstrapSessionActionParams_locale_set(swigCPtr, this, value);
  }

  public String getLocale() {
    return NativeApiJNI.BootstrapSessionActionParams_locale_get(swigCPtr, this);
  }

  public void setLanguage(String value) {
    NativeApiJNI.BootstrapSessionActionParams_language_set(swigCPtr, this, value);
  }

  public String getLanguage() {
    return NativeApiJNI.BootstrapSessionActionParams_language_get(swigCPtr, this);
  }

  public void setBrowserRenderingSupportedAndConfigured(boolean value) {
    NativeApiJNI.BootstrapSessionActionParams_browserRenderingSupportedAndConfigured_set(swigCPtr, this, value);
  }

  public boolean getBrowserRenderingSupportedAndConfigured() {
    return NativeApiJNI.BootstrapSessionActionParams_browserRenderingSupportedAndConfigured_get(swigCPtr, this);
  }

  /**
   * The int is passed unchanged with no range check on the Java side, so any int, including a
   * negative one, reaches native code.
   */
  public void setBrowserRenderingThreshHold(int value) {
    NativeApiJNI.BootstrapSessionActionParams_browserRenderingThreshHold_set(swigCPtr, this, value);
  }

  public int getBrowserRenderingThreshHold() {
    return NativeApiJNI.BootstrapSessionActionParams_browserRenderingThreshHold_get(swigCPtr, this);
  }

  /**
   * This takes a float, not a double. For example, 1.5 passes exactly, while a double argument
   * needs an explicit cast.
   */
  public void setDevicePixelRatio(float value) {
    NativeApiJNI.BootstrapSessionActionParams_devicePixelRatio_set(swigCPtr, this, value);
  }

  public float getDevicePixelRatio() {
    return NativeApiJNI.BootstrapSessionActionParams_devicePixelRatio_get(swigCPtr, this);
  }

  public void setImageSizeLimit(int value) {
    NativeApiJNI.BootstrapSessionActionParams_imageSizeLimit_set(swigCPtr, this, value);
  }

  public int getImageSizeLimit() {
    return NativeApiJNI.BootstrapSessionActionParams_imageSizeLimit_get(swigCPtr, this);
  }

  public void setClientRenderPixelLimit(int value) {
    NativeApiJNI.BootstrapSessionActionParams_clientRenderPixelLimit_set(swigCPtr, this, value);
  }

  public int getClientRenderPixelLimit() {
    return NativeApiJNI.BootstrapSessionActionParams_clientRenderPixelLimit_get(swigCPtr, this);
  }

  public void setFilterTileSize(int value) {
    NativeApiJNI.BootstrapSessionActionParams_filterTileSize_set(swigCPtr, this, value);
  }

  public int getFilterTileSize() {
    return NativeApiJNI.BootstrapSessionActionParams_filterTileSize_get(swigCPtr, this);
  }

  public void setFormatDataValueLocally(boolean value) {
    NativeApiJNI.BootstrapSessionActionParams_formatDataValueLocally_set(swigCPtr, this, value);
  }

  public boolean getFormatDataValueLocally() {
    return NativeApiJNI.BootstrapSessionActionParams_formatDataValueLocally_get(swigCPtr, this);
  }

  /**
   * TSize goes by address, so passing null sends 0. The value's own swigCMemOwn flag is left
   * unchanged.
   */
  public void setWorksheetPortSize(TSize value) {
    NativeApiJNI.BootstrapSessionActionParams_worksheetPortSize_set(swigCPtr, this, TSize.getCPtr(value), value);
  }

  /**
   * Returns a non-owning TSize wrapper; a 0 address gives null.
   */
  public TSize getWorksheetPortSize() {
    long cPtr = NativeApiJNI.BootstrapSessionActionParams_worksheetPortSize_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TSize(cPtr, false);
  }

  public void setDashboardPortSize(TSize value) {
    NativeApiJNI.BootstrapSessionActionParams_dashboardPortSize_set(swigCPtr, this, TSize.getCPtr(value), value);
  }

  public TSize getDashboardPortSize() {
    long cPtr = NativeApiJNI.BootstrapSessionActionParams_dashboardPortSize_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TSize(cPtr, false);
  }

  public void setShowCommandsParams(ApplyShowCommandsParams value) {
    NativeApiJNI.BootstrapSessionActionParams_showCommandsParams_set(swigCPtr, this, ApplyShowCommandsParams.getCPtr(value), value);
  }

  /**
   * Returns a non-owning ApplyShowCommandsParams, so its delete never frees the nested options. A
   * 0 address gives null.
   */
  public ApplyShowCommandsParams getShowCommandsParams() {
    long cPtr = NativeApiJNI.BootstrapSessionActionParams_showCommandsParams_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ApplyShowCommandsParams(cPtr, false);
  }

  public void setKeychainStrForSubscriptions(String value) {
    NativeApiJNI.BootstrapSessionActionParams_keychainStrForSubscriptions_set(swigCPtr, this, value);
  }

  public String getKeychainStrForSubscriptions() {
    return NativeApiJNI.BootstrapSessionActionParams_keychainStrForSubscriptions_get(swigCPtr, this);
  }

  public void setQueryCacheDelta(int value) {
    NativeApiJNI.BootstrapSessionActionParams_queryCacheDelta_set(swigCPtr, this, value);
  }

  public int getQueryCacheDelta() {
    return NativeApiJNI.BootstrapSessionActionParams_queryCacheDelta_get(swigCPtr, this);
  }

  public void setClientNum(String value) {
    NativeApiJNI.BootstrapSessionActionParams_clientNum_set(swigCPtr, this, value);
  }

  public String getClientNum() {
    return NativeApiJNI.BootstrapSessionActionParams_clientNum_get(swigCPtr, this);
  }

  public void setSyncSessionState(String value) {
    NativeApiJNI.BootstrapSessionActionParams_syncSessionState_set(swigCPtr, this, value);
  }

  public String getSyncSessionState() {
    return NativeApiJNI.BootstrapSessionActionParams_syncSessionState_get(swigCPtr, this);
  }

  public void setVerboseMode(boolean value) {
    NativeApiJNI.BootstrapSessionActionParams_verboseMode_set(swigCPtr, this, value);
  }

  public boolean getVerboseMode() {
    return NativeApiJNI.BootstrapSessionActionParams_verboseMode_get(swigCPtr, this);
  }

  /**
   * OrderedStringOptionTable uses the same address-plus-object pattern as the other nested
   * setters; null sends 0.
   */
  public void setSessionFlags(OrderedStringOptionTable value) {
    NativeApiJNI.BootstrapSessionActionParams_sessionFlags_set(swigCPtr, this, OrderedStringOptionTable.getCPtr(value), value);
  }

  public OrderedStringOptionTable getSessionFlags() {
    long cPtr = NativeApiJNI.BootstrapSessionActionParams_sessionFlags_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OrderedStringOptionTable(cPtr, false);
  }

  public void setUserAgent(String value) {
    NativeApiJNI.BootstrapSessionActionParams_userAgent_set(swigCPtr, this, value);
  }

  public String getUserAgent() {
    return NativeApiJNI.BootstrapSessionActionParams_userAgent_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and marks it owned (true), so delete or finalize will free it.
   */
  public BootstrapSessionActionParams() {
    this(NativeApiJNI.new_BootstrapSessionActionParams(), true);
  }

}
