/*
 * Wraps a native parameter block for setting up a session: identifiers, visible sheets, capability
 * codes, session and per-sheet option tables, user and locale settings, a query limit, mode flags
 * and a nested SessionKey. Each field has a setter and getter that pass swigCPtr to NativeApiJNI;
 * strings, booleans and numbers cross by value, while containers and the key cross as native
 * addresses. The no-argument constructor allocates an owned block, and the objects returned by the
 * container and key getters are non-owning wrappers, so deleting them frees nothing.
 */
package com.elverel.nativeapi.dll;

public class SetupSessionParams {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SetupSessionParams(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SetupSessionParams obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is reset before the native delete so a finalize after an explicit delete cannot
   * free the block again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SetupSessionParams(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSessionId(String value) {
    NativeApiJNI.SetupSessionParams_sessionId_set(swigCPtr, this, value);
  }

  public String getSessionId() {
    return NativeApiJNI.SetupSessionParams_sessionId_get(swigCPtr, this);
  }

  public void setNewlyCreatedSheetName(String value) {
    NativeApiJNI.SetupSessionParams_newlyCreatedSheetName_set(swigCPtr, this, value);
  }

  public String getNewlyCreatedSheetName() {
    return NativeApiJNI.SetupSessionParams_newlyCreatedSheetName_get(swigCPtr, this);
  }

  public void setVisibleSheets(TStringVector value) {
    // TStringVector.getCPtr turns a null list into address 0, which is what the native setter
    // receives.
    NativeApiJNI.SetupSessionParams_visibleSheets_set(swigCPtr, this, TStringVector.getCPtr(value), value);
  }

  public TStringVector getVisibleSheets() {
    long cPtr = NativeApiJNI.SetupSessionParams_visibleSheets_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TStringVector(cPtr, false);
  }

  public void setSessionCapabilities(IntList value) {
    // The capability list is passed by address like the other containers; its int codes are not
    // checked here.
    NativeApiJNI.SetupSessionParams_sessionCapabilities_set(swigCPtr, this, IntList.getCPtr(value), value);
  }

  public IntList getSessionCapabilities() {
    // Null is returned only for a 0 address; otherwise the IntList wraps native memory it does not
    // own.
    long cPtr = NativeApiJNI.SetupSessionParams_sessionCapabilities_get(swigCPtr, this);
    return (cPtr == 0) ? null : new IntList(cPtr, false);
  }

  public void setShouldInvalidateLayout(boolean value) {
    NativeApiJNI.SetupSessionParams_shouldInvalidateLayout_set(swigCPtr, this, value);
  }

  public boolean getShouldInvalidateLayout() {
    return NativeApiJNI.SetupSessionParams_shouldInvalidateLayout_get(swigCPtr, this);
  }

  public void setSessionAttributes(StringOptionTable value) {
    NativeApiJNI.SetupSessionParams_sessionAttributes_set(swigCPtr, this, StringOptionTable.getCPtr(value), value);
  }

  public StringOptionTable getSessionAttributes() {
    long cPtr = NativeApiJNI.SetupSessionParams_sessionAttributes_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringOptionTable(cPtr, false);
  }

  public void setSheetAttributes(StringToStringOptionTable value) {
    NativeApiJNI.SetupSessionParams_sheetAttributes_set(swigCPtr, this, StringToStringOptionTable.getCPtr(value), value);
  }

  public StringToStringOptionTable getSheetAttributes() {
    // Same pattern as the other container getters: a non-owning wrapper, or null for address 0.
    long cPtr = NativeApiJNI.SetupSessionParams_sheetAttributes_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringToStringOptionTable(cPtr, false);
  }

  public void setUsername(String value) {
    NativeApiJNI.SetupSessionParams_username_set(swigCPtr, this, value);
  }

  public String getUsername() {
    return NativeApiJNI.SetupSessionParams_username_get(swigCPtr, this);
  }

  public void setQueryLimit(long value) {
    // The limit is a Java long sent unchanged; no range check happens on this side.
    NativeApiJNI.SetupSessionParams_queryLimit_set(swigCPtr, this, value);
  }

  public long getQueryLimit() {
    return NativeApiJNI.SetupSessionParams_queryLimit_get(swigCPtr, this);
  }

  public void setIsAuthoring(boolean value) {
    NativeApiJNI.SetupSessionParams_isAuthoring_set(swigCPtr, this, value);
  }

  public boolean getIsAuthoring() {
    return NativeApiJNI.SetupSessionParams_isAuthoring_get(swigCPtr, this);
  }

  public void setIsMetrics(boolean value) {
    NativeApiJNI.SetupSessionParams_isMetrics_set(swigCPtr, this, value);
  }

  public boolean getIsMetrics() {
    return NativeApiJNI.SetupSessionParams_isMetrics_get(swigCPtr, this);
  }

  public void setIsAdminView(boolean value) {
    NativeApiJNI.SetupSessionParams_isAdminView_set(swigCPtr, this, value);
  }

  public boolean getIsAdminView() {
    return NativeApiJNI.SetupSessionParams_isAdminView_get(swigCPtr, this);
  }

  public void setDefaultLocale(String value) {
    NativeApiJNI.SetupSessionParams_defaultLocale_set(swigCPtr, this, value);
  }

  public String getDefaultLocale() {
    return NativeApiJNI.SetupSessionParams_defaultLocale_get(swigCPtr, this);
  }

  public void setDefaultLanguage(String value) {
    NativeApiJNI.SetupSessionParams_defaultLanguage_set(swigCPtr, this, value);
  }

  public String getDefaultLanguage() {
    return NativeApiJNI.SetupSessionParams_defaultLanguage_get(swigCPtr, this);
  }

  public void setKey(SessionKey value) {
    // The key is passed by its native address, so a null SessionKey arrives as 0.
    NativeApiJNI.SetupSessionParams_key_set(swigCPtr, this, SessionKey.getCPtr(value), value);
  }

  public SessionKey getKey() {
    // The returned SessionKey does not own its memory, so its delete or finalize never frees the
    // key stored in this block.
    long cPtr = NativeApiJNI.SetupSessionParams_key_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionKey(cPtr, false);
  }

  public SetupSessionParams() {
    this(NativeApiJNI.new_SetupSessionParams(), true);
  }

}
