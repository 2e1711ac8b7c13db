/*
 * Exposes a native server object to Java through NativeApiJNI. Each instance holds a native
 * address (swigCPtr) and a flag saying whether Java owns that memory. Static methods call
 * process-wide native functions that need no instance. Instance methods forward swigCPtr, the
 * wrapper itself and their arguments to the matching native entry point, so an instance must first
 * come from GetSingleton or a constructor given a live address. Results that are native objects
 * come back wrapped in new Java objects that own them.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;
import java.util.List;

public class VQLServer {
  /**
   * Native address of the wrapped server; 0 means no object, and every instance method passes it
   * unchanged to native code.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper is responsible for freeing the native object; GetSingleton always
   * sets it false.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the address and ownership flag as given, with no check, so a 0 address yields a wrapper
   * whose calls all pass 0 to native code.
   */
  public VQLServer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so native code receives 0 rather than a Java null.
   */
  public static long getCPtr(VQLServer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads cannot both run the ownership check and reset on the same wrapper.
   * With a non-owning wrapper, such as one from GetSingleton, it only sets the address to 0 so
   * later calls pass 0. With an owning wrapper, the first call clears the flag and then throws,
   * leaving the address set; a second call then takes the non-owning path and zeroes it.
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

  public static void GetPossibleMemoryLeaks(String prefix) {
    NativeApiJNI.VQLServer_GetPossibleMemoryLeaks(prefix);
  }

  /**
   * Returns null when native code reports address 0, so callers must check before calling instance
   * methods. The wrapper never owns the native object, so delete on it never throws.
   */
  public static VQLServer GetSingleton() {
    long cPtr = NativeApiJNI.VQLServer_GetSingleton();
    return (cPtr == 0) ? null : new VQLServer(cPtr, false);
  }

  public static void CloseServer() {
    NativeApiJNI.VQLServer_CloseServer();
  }

  public static boolean IsLanguageSupported(String languageKey) {
    return NativeApiJNI.VQLServer_IsLanguageSupported(languageKey);
  }

  public static boolean IsLocaleSupported(String localeKey) {
    return NativeApiJNI.VQLServer_IsLocaleSupported(localeKey);
  }

  /**
   * Passes both the cache's native address and the Java cache object, so the object stays
   * reachable for the whole native call. A null cache is sent as address 0.
   */
  public static void SetServerDelegateCache(String cacheName, ServerDelegateCachePtr cachePtr, boolean setAlwaysUseCache, String additionalOptionsTag, String additionalOptions) {
    NativeApiJNI.VQLServer_SetServerDelegateCache(cacheName, ServerDelegateCachePtr.getCPtr(cachePtr), cachePtr, setAlwaysUseCache, additionalOptionsTag, additionalOptions);
  }

  public String GetDocumentVersion() {
    return NativeApiJNI.VQLServer_GetDocumentVersion(swigCPtr, this);
  }

  /**
   * The list is raw, so element types are not checked on the Java side.
   */
  @SuppressWarnings("rawtypes")
  public List ListSessions() {
    return NativeApiJNI.VQLServer_ListSessions(swigCPtr, this);
  }

  /**
   * Wraps whatever address native code returns with ownership true and no zero check, so even a 0
   * result gives a non-null VQLSessionPtr. UnlockSession takes the same session key.
   */
  public VQLSessionPtr LockSession(String sessionKey) {
    return new VQLSessionPtr(NativeApiJNI.VQLServer_LockSession(swigCPtr, this, sessionKey), true);
  }

  public void UnlockSession(String sessionKey) {
    NativeApiJNI.VQLServer_UnlockSession(swigCPtr, this, sessionKey);
  }

  /**
   * Each CreateSession form calls its own native entry point. Arguments left out of the shorter
   * forms are not filled in here, so any defaults are chosen on the native side.
   */
  public String CreateSession(String extractsFolder, String tdePath, boolean useCache) {
    return NativeApiJNI.VQLServer_CreateSession__SWIG_0(swigCPtr, this, extractsFolder, tdePath, useCache);
  }

  public String CreateSession(String extractsFolder, String tdePath) {
    return NativeApiJNI.VQLServer_CreateSession__SWIG_1(swigCPtr, this, extractsFolder, tdePath);
  }

  public String CreateSession(String extractsFolder, String tdePath, String hyperApi, boolean useCache) {
    return NativeApiJNI.VQLServer_CreateSession__SWIG_2(swigCPtr, this, extractsFolder, tdePath, hyperApi, useCache);
  }

  public void DestroySession(String sessionKey) {
    NativeApiJNI.VQLServer_DestroySession(swigCPtr, this, sessionKey);
  }

  public void CloseAllSessions() {
    NativeApiJNI.VQLServer_CloseAllSessions(swigCPtr, this);
  }

  public String GetFriendlyDataSourceName(String dataSource, String odbcExtra) {
    return NativeApiJNI.VQLServer_GetFriendlyDataSourceName(swigCPtr, this, dataSource, odbcExtra);
  }

  @SuppressWarnings("rawtypes")
  public List GetDataSourceTypeNames() {
    return NativeApiJNI.VQLServer_GetDataSourceTypeNames(swigCPtr, this);
  }

  public String GetDefaultDataSourcePortNumber(String dataSourceType) {
    return NativeApiJNI.VQLServer_GetDefaultDataSourcePortNumber(swigCPtr, this, dataSourceType);
  }

  /**
   * The four overloads differ only in trailing lists: this form also takes additionalCommands, the
   * next drops it, the next also drops sheetsToRender, and the last drops includeExtensions. Each
   * form calls a separate native entry point, and the raw lists are passed through without element
   * checks.
   */
  public void OutputWorkbookFromFile(String connectionKey, String inputWorkbookPath, String tdePath, String outputDirectory, String platformTag, String outPlatformTag, String pluginPath, String additionalOptions, @SuppressWarnings("rawtypes") List includeExtensions, @SuppressWarnings("rawtypes") List sheetsToRender, @SuppressWarnings("rawtypes") List additionalCommands) {
    NativeApiJNI.VQLServer_OutputWorkbookFromFile__SWIG_0(swigCPtr, this, connectionKey, inputWorkbookPath, tdePath, outputDirectory, platformTag, outPlatformTag, pluginPath, additionalOptions, includeExtensions, sheetsToRender, additionalCommands);
  }

  public void OutputWorkbookFromFile(String connectionKey, String inputWorkbookPath, String tdePath, String outputDirectory, String platformTag, String outPlatformTag, String pluginPath, String additionalOptions, @SuppressWarnings("rawtypes") List includeExtensions, @SuppressWarnings("rawtypes") List sheetsToRender) {
    NativeApiJNI.VQLServer_OutputWorkbookFromFile__SWIG_1(swigCPtr, this, connectionKey, inputWorkbookPath, tdePath, outputDirectory, platformTag, outPlatformTag, pluginPath, additionalOptions, includeExtensions, sheetsToRender);
  }

  public void OutputWorkbookFromFile(String connectionKey, String inputWorkbookPath, String tdePath, String outputDirectory, String platformTag, String outPlatformTag, String pluginPath, String additionalOptions, @SuppressWarnings("rawtypes") List includeExtensions) {
    NativeApiJNI.VQLServer_OutputWorkbookFromFile__SWIG_2(swigCPtr, this, connectionKey, inputWorkbookPath, tdePath, outputDirectory, platformTag, outPlatformTag, pluginPath, additionalOptions, includeExtensions);
  }

  public void OutputWorkbookFromFile(String connectionKey, String inputWorkbookPath, String tdePath, String outputDirectory, String platformTag, String outPlatformTag, String pluginPath, String additionalOptions) {
    NativeApiJNI.VQLServer_OutputWorkbookFromFile__SWIG_3(swigCPtr, this, connectionKey, inputWorkbookPath, tdePath, outputDirectory, platformTag, outPlatformTag, pluginPath, additionalOptions);
  }

  public String EditWorkbookOnDownloadFromFile(String connectionKey, String pTwbPath, String pPlatformTag, String pPluginPath, String pAdditionalOptions) {
    return NativeApiJNI.VQLServer_EditWorkbookOnDownloadFromFile(swigCPtr, this, connectionKey, pTwbPath, pPlatformTag, pPluginPath, pAdditionalOptions);
  }

  public String EditWorkbookOnDownloadFromXMLString(String connectionKey, String pTwbXML, String pPlatformTag, String pAdditionalOptions) {
    return NativeApiJNI.VQLServer_EditWorkbookOnDownloadFromXMLString(swigCPtr, this, connectionKey, pTwbXML, pPlatformTag, pAdditionalOptions);
  }

  public String EditDatasourceOnDownloadFromFile(String connectionKey, String pTdsPath, String pPlatformTag, String pPluginPath, String pAdditionalOptions) {
    return NativeApiJNI.VQLServer_EditDatasourceOnDownloadFromFile(swigCPtr, this, connectionKey, pTdsPath, pPlatformTag, pPluginPath, pAdditionalOptions);
  }

  public String EditDatasourceOnDownloadFromXMLString(String connectionKey, String pTdsXML, String pPlatformTag, String pAdditionalOptions) {
    return NativeApiJNI.VQLServer_EditDatasourceOnDownloadFromXMLString(swigCPtr, this, connectionKey, pTdsXML, pPlatformTag, pAdditionalOptions);
  }

  /**
   * This form adds the raw hyperConnections list; the form below omits it and calls a different
   * native entry point.
   */
  public String OutputDataSourceFromFile(String connectionKey, String tdsPath, String platformTag, String tdePath, String errorOutputPath, String pluginPath, String additionalDataSourceOptions, @SuppressWarnings("rawtypes") List hyperConnections) {
    return NativeApiJNI.VQLServer_OutputDataSourceFromFile__SWIG_0(swigCPtr, this, connectionKey, tdsPath, platformTag, tdePath, errorOutputPath, pluginPath, additionalDataSourceOptions, hyperConnections);
  }

  public String OutputDataSourceFromFile(String connectionKey, String tdsPath, String platformTag, String outTdePath, String outErrorPath, String outPluginPath, String additionalOptions) {
    return NativeApiJNI.VQLServer_OutputDataSourceFromFile__SWIG_1(swigCPtr, this, connectionKey, tdsPath, platformTag, outTdePath, outErrorPath, outPluginPath, additionalOptions);
  }

  /**
   * outIsValid and outTelemetryPtr are passed by value as a long and a BigInteger, and the method
   * returns nothing. Java variables therefore never receive a result; anything produced goes
   * through what native code does with those values. The shorter overloads drop errorOptions, then
   * options, then verbose, each calling its own native entry point.
   */
  public void ValidatePublicWorkbookFromFile(String inPath, long outIsValid, BigInteger outTelemetryPtr, boolean verbose, String options, String errorOptions) {
    NativeApiJNI.VQLServer_ValidatePublicWorkbookFromFile__SWIG_0(swigCPtr, this, inPath, outIsValid, outTelemetryPtr, verbose, options, errorOptions);
  }

  public void ValidatePublicWorkbookFromFile(String inPath, long outIsValid, BigInteger outTelemetryPtr, boolean verbose, String options) {
    NativeApiJNI.VQLServer_ValidatePublicWorkbookFromFile__SWIG_1(swigCPtr, this, inPath, outIsValid, outTelemetryPtr, verbose, options);
  }

  public void ValidatePublicWorkbookFromFile(String inPath, long outIsValid, BigInteger outTelemetryPtr, boolean verbose) {
    NativeApiJNI.VQLServer_ValidatePublicWorkbookFromFile__SWIG_2(swigCPtr, this, inPath, outIsValid, outTelemetryPtr, verbose);
  }

  public void ValidatePublicWorkbookFromFile(String inPath, long outIsValid, BigInteger outTelemetryPtr) {
    NativeApiJNI.VQLServer_ValidatePublicWorkbookFromFile__SWIG_3(swigCPtr, this, inPath, outIsValid, outTelemetryPtr);
  }

  public String EditConnectionsFromFile(String connectionKey, String editedContentsPtr, String rewriteTwb, String options) {
    return NativeApiJNI.VQLServer_EditConnectionsFromFile(swigCPtr, this, connectionKey, editedContentsPtr, rewriteTwb, options);
  }

  public String EditConnectionsFromXMLString(String connectionKey, String inadmins, String options) {
    return NativeApiJNI.VQLServer_EditConnectionsFromXMLString(swigCPtr, this, connectionKey, inadmins, options);
  }

  public String EditExtractConnectionsFromFile(String connectionKey, String TwbPath, String additionalOptions, String outputPath) {
    return NativeApiJNI.VQLServer_EditExtractConnectionsFromFile(swigCPtr, this, connectionKey, TwbPath, additionalOptions, outputPath);
  }

  public String CreateSessionId() {
    return NativeApiJNI.VQLServer_CreateSessionId(swigCPtr, this);
  }

  public void RevokeOAuthToken(String requestedAuthTypeKey, String backendObjectXML) {
    NativeApiJNI.VQLServer_RevokeOAuthToken(swigCPtr, this, requestedAuthTypeKey, backendObjectXML);
  }

  public String GetOAuthUsername(String requestedAuthTypeKey, String customAuthName, String backendObjectXML, String option) {
    return NativeApiJNI.VQLServer_GetOAuthUsername(swigCPtr, this, requestedAuthTypeKey, customAuthName, backendObjectXML, option);
  }

  /**
   * The handled-IDs vector is passed as both its native address and the Java object; a null vector
   * becomes address 0.
   */
  public String DesignateCustomOAuth(String pRequestedAuthTypeKey, String pCustomAuthName, String pBackendObjectXML, TStringVector pHandledIDs, String pOption) {
    return NativeApiJNI.VQLServer_DesignateCustomOAuth(swigCPtr, this, pRequestedAuthTypeKey, pCustomAuthName, pBackendObjectXML, TStringVector.getCPtr(pHandledIDs), pHandledIDs, pOption);
  }

  /**
   * The returned info object owns its native memory (ownership flag true). The native address is
   * wrapped without a zero check, which also holds for GetWorkbookMetaInfoFromFile below.
   */
  public ExtractAndDCInfo GetDSExtractAndDCInfoFromFile(String pFileName) {
    return new ExtractAndDCInfo(NativeApiJNI.VQLServer_GetDSExtractAndDCInfoFromFile(swigCPtr, this, pFileName), true);
  }

  public WorkbookMetaInfo GetWorkbookMetaInfoFromFile(String pFileName) {
    return new WorkbookMetaInfo(NativeApiJNI.VQLServer_GetWorkbookMetaInfoFromFile(swigCPtr, this, pFileName), true);
  }

  /**
   * Each option table is passed as an address and object pair so both stay reachable during the
   * native call; null tables become address 0.
   */
  public boolean AuthSingleKey(StringOptionTable pServerSideOptions, StringOptionTable pClientSideOptions) {
    return NativeApiJNI.VQLServer_AuthSingleKey(swigCPtr, this, StringOptionTable.getCPtr(pServerSideOptions), pServerSideOptions, StringOptionTable.getCPtr(pClientSideOptions), pClientSideOptions);
  }

  public boolean AreVersionsCompatible(String pVerOne, String pVerTwo) {
    return NativeApiJNI.VQLServer_AreVersionsCompatible(swigCPtr, this, pVerOne, pVerTwo);
  }

  /**
   * The result is a new table that owns its native memory. The requested table is only passed in
   * by address and object, so ownership of it does not move.
   */
  public StringOptionTable ExtractKeychainAttributes(StringOptionTable requestedAttributes) {
    return new StringOptionTable(NativeApiJNI.VQLServer_ExtractKeychainAttributes(swigCPtr, this, StringOptionTable.getCPtr(requestedAttributes), requestedAttributes), true);
  }

  public boolean IsRefreshTokenValid(String pRequestedAuthTypeKey, String pCustomAuthName, String pBackendObjectXML) {
    return NativeApiJNI.VQLServer_IsRefreshTokenValid(swigCPtr, this, pRequestedAuthTypeKey, pCustomAuthName, pBackendObjectXML);
  }

  public void UpdateArchiveFile(String pArchivePath, String pAddFiles, String pRemoveFiles, String pReplaceFiles) {
    NativeApiJNI.VQLServer_UpdateArchiveFile(swigCPtr, this, pArchivePath, pAddFiles, pRemoveFiles, pReplaceFiles);
  }

  public String SK() {
    return NativeApiJNI.VQLServer_SK(swigCPtr, this);
  }

  public String GetFriendlyAuthenticationName(String pRequestedAuthTypeKey, String pCustomAuthName) {
    return NativeApiJNI.VQLServer_GetFriendlyAuthenticationName(swigCPtr, this, pRequestedAuthTypeKey, pCustomAuthName);
  }

  @SuppressWarnings("rawtypes")
  public List GetAllowedAuthenticationChanges(String pRequestedAuthTypeKey) {
    return NativeApiJNI.VQLServer_GetAllowedAuthenticationChanges(swigCPtr, this, pRequestedAuthTypeKey);
  }

  /**
   * Returns the native int result unchanged; no Java-side interpretation is applied.
   */
  public int RemoveWorkbookSecureAttributesFromFile(String pInPath, String pOutPath) {
    return NativeApiJNI.VQLServer_RemoveWorkbookSecureAttributesFromFile(swigCPtr, this, pInPath, pOutPath);
  }

}
