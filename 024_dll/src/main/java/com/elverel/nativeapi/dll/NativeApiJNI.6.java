package com.elverel.nativeapi.dll;

import java.math.BigInteger;
import java.util.List;

/**
 * Native JNI entry points of the native API: session setup parameters and responses,
 * bootstrap session results, data server and extract metadata, VQL server operations,
 * and VQL session operations.
 */
public class NativeApiJNI {

  /**
   * Each object accessor takes the native address as a long plus the Java wrapper that owns it;
   * passing the wrapper keeps it reachable for the whole native call, so the native object cannot
   * be freed by a finalizer while the call is still running.
   */
  public final static native String SetupSessionParams_newlyCreatedSheetName_get(long jarg1, SetupSessionParams jarg1_);
  /**
   * Setters for struct-typed fields receive both the address and the wrapper of the value; the
   * native side reads through the address, so the value wrapper must not have been deleted before
   * this call.
   */
  public final static native void SetupSessionParams_visibleSheets_set(long jarg1, SetupSessionParams jarg1_, long jarg2, TStringVector jarg2_);
  /**
   * Getters for struct-typed fields return a raw native address rather than a Java object; the
   * caller wraps it, and whether that wrapper owns the memory is decided outside this class.
   */
  public final static native long SetupSessionParams_visibleSheets_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_sessionCapabilities_set(long jarg1, SetupSessionParams jarg1_, long jarg2, IntList jarg2_);
  public final static native long SetupSessionParams_sessionCapabilities_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_shouldInvalidateLayout_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_shouldInvalidateLayout_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_sessionAttributes_set(long jarg1, SetupSessionParams jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long SetupSessionParams_sessionAttributes_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_sheetAttributes_set(long jarg1, SetupSessionParams jarg1_, long jarg2, StringToStringOptionTable jarg2_);
  public final static native long SetupSessionParams_sheetAttributes_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_username_set(long jarg1, SetupSessionParams jarg1_, String jarg2);
  public final static native String SetupSessionParams_username_get(long jarg1, SetupSessionParams jarg1_);
  /**
   * The query limit crosses as a Java long, which is signed, so a native value above the signed
   * range would come back negative.
   */
  public final static native void SetupSessionParams_queryLimit_set(long jarg1, SetupSessionParams jarg1_, long jarg2);
  public final static native long SetupSessionParams_queryLimit_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_isAuthoring_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_isAuthoring_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_isMetrics_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_isMetrics_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_isAdminView_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_isAdminView_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_defaultLocale_set(long jarg1, SetupSessionParams jarg1_, String jarg2);
  public final static native String SetupSessionParams_defaultLocale_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_defaultLanguage_set(long jarg1, SetupSessionParams jarg1_, String jarg2);
  public final static native String SetupSessionParams_defaultLanguage_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_key_set(long jarg1, SetupSessionParams jarg1_, long jarg2, SessionKey jarg2_);
  public final static native long SetupSessionParams_key_get(long jarg1, SetupSessionParams jarg1_);
  /**
   * Constructors return the address of a newly allocated native object; each address must later be
   * passed exactly once to the matching delete function, since passing it twice or using it after
   * delete touches freed memory.
   */
  public final static native long new_SetupSessionParams();
  /**
   * Releases the native object at this address; the address must not be used again afterwards.
   */
  public final static native void delete_SetupSessionParams(long jarg1);
  public final static native void BootstrapSessionActionResponse_sheetLocator_set(long jarg1, BootstrapSessionActionResponse jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long BootstrapSessionActionResponse_sheetLocator_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_layoutId_set(long jarg1, BootstrapSessionActionResponse jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponse_layoutId_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_allowSubscriptions_set(long jarg1, BootstrapSessionActionResponse jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponse_allowSubscriptions_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_loadedWorkbook_set(long jarg1, BootstrapSessionActionResponse jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponse_loadedWorkbook_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_newSessionId_set(long jarg1, BootstrapSessionActionResponse jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponse_newSessionId_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_workbookLocale_set(long jarg1, BootstrapSessionActionResponse jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponse_workbookLocale_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_worldUpdateChunks_set(long jarg1, BootstrapSessionActionResponse jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long BootstrapSessionActionResponse_worldUpdateChunks_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_isGuest_set(long jarg1, BootstrapSessionActionResponse jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponse_isGuest_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native long new_BootstrapSessionActionResponse();
  public final static native void delete_BootstrapSessionActionResponse(long jarg1);
  /**
   * The response field holds a pointer wrapper type rather than the response struct itself, so
   * setting it stores a shared handle and the response is not copied field by field.
   */
  public final static native void BootstrapSessionActionCacheResults_response_set(long jarg1, BootstrapSessionActionCacheResults jarg1_, long jarg2, BootstrapSessionActionResponsePtr jarg2_);
  public final static native long BootstrapSessionActionCacheResults_response_get(long jarg1, BootstrapSessionActionCacheResults jarg1_);
  public final static native void BootstrapSessionActionCacheResults_cacheHit_set(long jarg1, BootstrapSessionActionCacheResults jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionCacheResults_cacheHit_get(long jarg1, BootstrapSessionActionCacheResults jarg1_);
  public final static native long new_BootstrapSessionActionCacheResults();
  public final static native void delete_BootstrapSessionActionCacheResults(long jarg1);
  public final static native void SetupSessionResponse_compositeSize_set(long jarg1, SetupSessionResponse jarg1_, long jarg2, LayoutSizeConstraint jarg2_);
  public final static native long SetupSessionResponse_compositeSize_get(long jarg1, SetupSessionResponse jarg1_);
  public final static native void SetupSessionResponse_wbAttributes_set(long jarg1, SetupSessionResponse jarg1_, long jarg2, SessionWorkbookAttributes jarg2_);
  public final static native long SetupSessionResponse_wbAttributes_get(long jarg1, SetupSessionResponse jarg1_);
  public final static native long new_SetupSessionResponse();
  public final static native void delete_SetupSessionResponse(long jarg1);
  /**
   * Returns the result contents as a Java byte array; the bytes are handed to Java, so the array
   * stays usable after the query result is released.
   */
  public final static native byte[] QueryResult_buffer(long jarg1, QueryResult jarg1_);
  /**
   * Has no matching delete here; query results obtained from the data server are given back
   * through the release function below.
   */
  public final static native long new_QueryResult();
  /**
   * Returns the address of a process-wide instance, so it must not be passed to any delete
   * function.
   */
  public final static native long DataServer_GetSingleton();
  /**
   * Static dispatch with no server address; the option table is passed by address and wrapper like
   * the other struct arguments.
   */
  public final static native String DataServer_Dispatch(String jarg1, long jarg2, StringOptionTable jarg2_);
  /**
   * Returns a raw List, so its element type is not checked by the compiler and callers must cast
   * each element.
   */
  public final static native List DataServer_ListSessions(long jarg1, DataServer jarg1_);
  /**
   * The string argument selects which result to fetch; the returned address is handed back through
   * the release function when the caller is done with it.
   */
  public final static native long DataServer_GetQueryResult(long jarg1, DataServer jarg1_, String jarg2);
  /**
   * Gives a fetched query result back to the data server; the pointer wrapper should not be used
   * after this call.
   */
  public final static native void DataServer_ReleaseQueryResultPtr(long jarg1, DataServer jarg1_, long jarg2, QueryResultPtr jarg2_);
  public final static native long new_ExtractAndDCInfo();
  public final static native String ExtractAndDCInfo_getName(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getCaption(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getExtractClass(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getExtractDatabase(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getVersion(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getRepositorySite(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getHasExtract(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getExtractActive(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getExtractIncrementable(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getIsHierarchical(long jarg1, ExtractAndDCInfo jarg1_);
  /**
   * Attribute getters return the native address of a table owned by this info object, so the table
   * should not be used once the info object has been deleted.
   */
  public final static native long ExtractAndDCInfo_getConnectionAttrs(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native long ExtractAndDCInfo_getKeychainAttrs(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native void ExtractAndDCInfo_setName(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void ExtractAndDCInfo_setCaption(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void ExtractAndDCInfo_setDBName(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void ExtractAndDCInfo_setRepositorySite(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void delete_ExtractAndDCInfo(long jarg1);
  public final static native String WorkbookMetaInfo_getDefaultViewName(long jarg1, WorkbookMetaInfo jarg1_);
  public final static native String WorkbookMetaInfo_getVersion(long jarg1, WorkbookMetaInfo jarg1_);
  /**
   * Returns the address of a list held by the meta info object; its lifetime is tied to that
   * object.
   */
  public final static native long WorkbookMetaInfo_getExtractAndDCInfoList(long jarg1, WorkbookMetaInfo jarg1_);
  /**
   * There is no constructor binding for this type here; instances come from the server's metadata
   * functions, and each one is freed here.
   */
  public final static native void delete_WorkbookMetaInfo(long jarg1);
  public final static native void VQLServer_GetPossibleMemoryLeaks(String jarg1);
  /**
   * Like the data server, this returns a single shared instance that callers must never delete.
   */
  public final static native long VQLServer_GetSingleton();
  /**
   * A static shutdown of the server; addresses obtained earlier from the singleton should be
   * treated as invalid after this call.
   */
  public final static native void VQLServer_CloseServer();
  public final static native boolean VQLServer_IsLanguageSupported(String jarg1);
  public final static native boolean VQLServer_IsLocaleSupported(String jarg1);
  public final static native void VQLServer_SetServerDelegateCache(String jarg1, long jarg2, ServerDelegateCachePtr jarg2_, boolean jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_GetDocumentVersion(long jarg1, VQLServer jarg1_);
  public final static native List VQLServer_ListSessions(long jarg1, VQLServer jarg1_);
  /**
   * Locking returns a native address for the session, and each lock is paired with a call to the
   * unlock function using the same session string; an unbalanced lock keeps the session held.
   */
  public final static native long VQLServer_LockSession(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native void VQLServer_UnlockSession(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * The three CreateSession bindings are native overloads distinguished by their suffix; the
   * middle one takes the fewest arguments, so the native defaults fill in what the others pass.
   */
  public final static native String VQLServer_CreateSession__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, boolean jarg4);
  public final static native String VQLServer_CreateSession__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native String VQLServer_CreateSession__SWIG_2(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);
  public final static native void VQLServer_DestroySession(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native void VQLServer_CloseAllSessions(long jarg1, VQLServer jarg1_);
  public final static native String VQLServer_GetFriendlyDataSourceName(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native List VQLServer_GetDataSourceTypeNames(long jarg1, VQLServer jarg1_);
  public final static native String VQLServer_GetDefaultDataSourcePortNumber(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * The four OutputWorkbookFromFile variants each drop one more trailing List argument, so the
   * natively declared default applies to every argument that is left out.
   */
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, List jarg10, List jarg11, List jarg12);
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, List jarg10, List jarg11);
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_2(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, List jarg10);
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_3(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9);
  public final static native String VQLServer_EditWorkbookOnDownloadFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
  public final static native String VQLServer_EditWorkbookOnDownloadFromXMLString(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_EditDatasourceOnDownloadFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
  public final static native String VQLServer_EditDatasourceOnDownloadFromXMLString(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_OutputDataSourceFromFile__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, List jarg9);
  public final static native String VQLServer_OutputDataSourceFromFile__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8);
  /**
   * The third argument is an unsigned 64-bit native value carried as a BigInteger, because a Java
   * long cannot hold values at or above 2^63; for example, 2^64 - 1 would read as -1 in a long.
   */
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_, boolean jarg4, String jarg5, String jarg6);
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_, boolean jarg4, String jarg5);
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_2(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_, boolean jarg4);
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_3(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_);
  public final static native String VQLServer_EditConnectionsFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_EditConnectionsFromXMLString(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native String VQLServer_EditExtractConnectionsFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_CreateSessionId(long jarg1, VQLServer jarg1_);
  public final static native void VQLServer_RevokeOAuthToken(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native String VQLServer_GetOAuthUsername(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_DesignateCustomOAuth(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, TStringVector jarg5_, String jarg6);
  public final static native long VQLServer_GetDSExtractAndDCInfoFromFile(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native long VQLServer_GetWorkbookMetaInfoFromFile(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * Both option tables are passed by address; the boolean result is the native check's outcome.
   */
  public final static native boolean VQLServer_AuthSingleKey(long jarg1, VQLServer jarg1_, long jarg2, StringOptionTable jarg2_, long jarg3, StringOptionTable jarg3_);
  public final static native boolean VQLServer_AreVersionsCompatible(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native long VQLServer_ExtractKeychainAttributes(long jarg1, VQLServer jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native boolean VQLServer_IsRefreshTokenValid(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native void VQLServer_UpdateArchiveFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_SK(long jarg1, VQLServer jarg1_);
  public final static native String VQLServer_GetFriendlyAuthenticationName(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native List VQLServer_GetAllowedAuthenticationChanges(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * Returns an int count or status from the native side; its meaning is defined there.
   */
  public final static native int VQLServer_RemoveWorkbookSecureAttributesFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native void SheetPublishMetadata_title_set(long jarg1, SheetPublishMetadata jarg1_, String jarg2);
  public final static native String SheetPublishMetadata_title_get(long jarg1, SheetPublishMetadata jarg1_);
  public final static native void SheetPublishMetadata_caption_set(long jarg1, SheetPublishMetadata jarg1_, String jarg2);
  public final static native String SheetPublishMetadata_caption_get(long jarg1, SheetPublishMetadata jarg1_);
  public final static native void SheetPublishMetadata_fields_set(long jarg1, SheetPublishMetadata jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long SheetPublishMetadata_fields_get(long jarg1, SheetPublishMetadata jarg1_);
  public final static native long new_SheetPublishMetadata();
  public final static native void delete_SheetPublishMetadata(long jarg1);
  /**
   * Each constant is read from native code through a getter, so the Java value always matches the
   * native definition rather than a copy fixed at compile time.
   */
  public final static native int SESSION_USING_SHARED_DATA_get();
  public final static native int SESSION_USING_PRIVATE_DATA_get();
  public final static native int SESSION_POSSIBLE_CANDIDATE_get();
  public final static native int SESSION_STATE_NEW_get();
  /**
   * The lock wrapper must be acquired before it is upgraded, downgraded or released; calling
   * release on a lock that was never acquired depends on native behaviour.
   */
  public final static native long new_ReadWriteScopedLockerWrapper();
  /**
   * Upgrading changes a held read lock into a write lock, and downgrading does the reverse;
   * neither is meaningful without a held lock.
   */
  public final static native void ReadWriteScopedLockerWrapper_upgradeToWriter(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  public final static native void ReadWriteScopedLockerWrapper_downgradeToReader(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  public final static native void ReadWriteScopedLockerWrapper_release(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  /**
   * The boolean selects the mode to acquire in.
   */
  public final static native void ReadWriteScopedLockerWrapper_acquire(long jarg1, ReadWriteScopedLockerWrapper jarg1_, boolean jarg2);
  /**
   * Save mode constants are ints meant for the int mode arguments of the save functions below.
   */
  public final static native int VQLSession_Save_Default_get();
  public final static native int VQLSession_Save_Archive_get();
  public final static native int VQLSession_Save_PreserveVersion_get();
  /**
   * The two constructor overloads differ only in the boolean flag; the overload without it uses
   * the native default.
   */
  public final static native long new_VQLSession__SWIG_0(boolean jarg1);
  public final static native long new_VQLSession__SWIG_1();
  public final static native long VQLSession_GetErrors(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetWarnings(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetSessionContext(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetResourceLimits(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_SetResourceLimits(long jarg1, VQLSession jarg1_, long jarg2, ResourceLimits jarg2_);
  /**
   * ClearState is static and needs no session address, so its effect is not limited to one session
   * instance.
   */
  public final static native void VQLSession_ClearState__SWIG_0(int jarg1);
  public final static native void VQLSession_ClearState__SWIG_1();
  public final static native void VQLSession_LoadWorkbookFromFile__SWIG_0(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, long jarg4, TStringVector jarg4_);
  public final static native void VQLSession_LoadWorkbookFromFile__SWIG_1(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native void VQLSession_RevertWorkbook(long jarg1, VQLSession jarg1_);
  public final static native String VQLSession_SaveWorkbook(long jarg1, VQLSession jarg1_);
  /**
   * The int argument takes one of the save mode constants read above; the overload without it uses
   * the native default mode.
   */
  public final static native void VQLSession_SaveWorkbookFile__SWIG_0(long jarg1, VQLSession jarg1_, String jarg2, int jarg3);
  public final static native void VQLSession_SaveWorkbookFile__SWIG_1(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_SetAttribute(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native String VQLSession_GetAttribute(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native boolean VQLSession_HasAttribute(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_NewDataSourceFromDataServer(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native String VQLSession_NewDatasourceFromFile(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native String VQLSession_CreateDatasourceXMLFromExtractFile(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native void VQLSession_SaveDataSourceFile__SWIG_0(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void VQLSession_SaveDataSourceFile__SWIG_1(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native void VQLSession_ResetDataSource(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_ResetQueryCacheTimestamp(long jarg1, VQLSession jarg1_);
  /**
   * The int chooses the refresh kind and the boolean is optional; the shorter overload relies on
   * the native default for it.
   */
  public final static native void VQLSession_RefreshCachedData__SWIG_0(long jarg1, VQLSession jarg1_, int jarg2, boolean jarg3);
  public final static native void VQLSession_RefreshCachedData__SWIG_1(long jarg1, VQLSession jarg1_, int jarg2);
  public final static native String VQLSession_SaveCustomizedView(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_WriteThumbnail(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);
  public final static native void VQLSession_WriteResourceThumbnail(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * The size is passed by address and wrapper, so it must remain alive for the whole call.
   */
  public final static native void VQLSession_WriteSnapshot(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, TSize jarg5_);
  /**
   * Returns the address of a native metadata object, which the caller wraps; its ownership is set
   * by that wrapper.
   */
  public final static native long VQLSession_ComputeMetadata(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native String VQLSession_SaveSharedViews(long jarg1, VQLSession jarg1_);
  /**
   * Returns the address of a newly created sheet reference for the caller to wrap.
   */
  public final static native long VQLSession_NewSheet(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_HasSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);

}
