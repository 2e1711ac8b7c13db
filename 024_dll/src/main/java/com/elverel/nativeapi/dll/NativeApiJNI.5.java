package com.elverel.nativeapi.dll;
import java.util.List;

/**
 * Static native entry points into the loaded native library, following the SWIG pattern. Each
 * instance method takes the raw native pointer as a long, followed by the Java wrapper that owns
 * it. Passing the wrapper keeps it reachable for the whole call, so a finalizer or cleaner cannot
 * free the native object while native code is still using the pointer. Every signature here must
 * match its native symbol exactly; renaming, reordering or retyping a parameter fails at link time
 * with UnsatisfiedLinkError.
 */
public class NativeApiJNI {
  /**
   * Returns the address of a newly allocated native list. The Java side owns it until
   * delete_IntList is called with that address.
   */
  public final static native long new_IntList__SWIG_0();

  /**
   * The __SWIG_0 and __SWIG_1 suffixes tell apart native overloads that share one name, because
   * Java native symbols cannot be overloaded by signature alone. The numbering must stay in step
   * with the native side.
   */
  public final static native long new_IntList__SWIG_1(long jarg1);

  /**
   * Sizes and capacities come back as long because the native count type may be wider than a Java
   * int.
   */
  public final static native long IntList__Size(long jarg1, IntList jarg1_);

  public final static native long IntList_capacity(long jarg1, IntList jarg1_);

  public final static native void IntList_reserve(long jarg1, IntList jarg1_, long jarg2);

  public final static native boolean IntList_isEmpty(long jarg1, IntList jarg1_);

  public final static native void IntList_clear(long jarg1, IntList jarg1_);

  public final static native void IntList_add(long jarg1, IntList jarg1_, int jarg2);

  public final static native void IntList_push(long jarg1, IntList jarg1_, int jarg2);

  /**
   * The index is a Java int. Bounds checking, and how a bad index is reported, are decided in
   * native code.
   */
  public final static native int IntList__get(long jarg1, IntList jarg1_, int jarg2);

  public final static native void IntList_set(long jarg1, IntList jarg1_, int jarg2, int jarg3);

  /**
   * Frees the native list. Passing an address that is already freed, or one this side does not
   * own, corrupts native memory, so the wrapper must call this at most once and then clear its
   * pointer.
   */
  public final static native void delete_IntList(long jarg1);

  public final static native boolean ILayoutManager_IsValid(long jarg1, ILayoutManager jarg1_);

  /**
   * Deletes through the base type's pointer. Pass only an address whose ownership the Java wrapper
   * actually holds.
   */
  public final static native void delete_ILayoutManager(long jarg1);

  public final static native long DashboardImage_GetWorkbook(long jarg1, DashboardImage jarg1_);

  public final static native long DashboardImage_GetWorksheet(long jarg1, DashboardImage jarg1_);

  public final static native long DashboardImage_GetDashboard(long jarg1, DashboardImage jarg1_);

  public final static native long DashboardImage_GetLocator(long jarg1, DashboardImage jarg1_);

  /**
   * A value-type argument such as TSize is passed as its native pointer plus its wrapper, the same
   * pinning rule as for the receiver.
   */
  public final static native void DashboardImage_SetPortSize(long jarg1, DashboardImage jarg1_, long jarg2, TSize jarg2_);

  public final static native boolean DashboardImage_IsValid(long jarg1, DashboardImage jarg1_);

  public final static native void DashboardImage_SetPageNumber(long jarg1, DashboardImage jarg1_, long jarg2, long jarg3);

  public final static native long DashboardImage_GetParamCtrl(long jarg1, DashboardImage jarg1_, String jarg2);

  public final static native boolean DashboardImage_SetParameterByText(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3);

  public final static native boolean DashboardImage_SetParameterByValue(long jarg1, DashboardImage jarg1_, String jarg2, long jarg3, DataValue jarg3_);

  /**
   * The List parameters carry raw element types. Native code decides what element type it accepts,
   * so callers must supply exactly what it expects.
   */
  public final static native void DashboardImage_ExportImage(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3, List jarg4, long jarg5, PointList jarg5_, long jarg6, VizLayoutOptions jarg6_);

  public final static native void DashboardImage_ExportPdf(long jarg1, DashboardImage jarg1_, String jarg2, List jarg3, long jarg4, PointList jarg4_, long jarg5, VizLayoutOptions jarg5_);

  public final static native boolean DashboardImage_ApplyLink(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);

  public final static native long DashboardImage_GetView(long jarg1, DashboardImage jarg1_, String jarg2);

  /**
   * Unlike most getters here, this returns a Java List directly rather than a native pointer to
   * wrap.
   */
  public final static native List DashboardImage_GetViewNames(long jarg1, DashboardImage jarg1_);

  /**
   * The overload without the boolean is _SWIG_1. It relies on the native default for that
   * argument, so the two calls are not guaranteed to behave the same.
   */
  public final static native void DashboardImage_EnsureWorldIsUpToDate__SWIG_0(long jarg1, DashboardImage jarg1_, boolean jarg2);

  public final static native void DashboardImage_EnsureWorldIsUpToDate__SWIG_1(long jarg1, DashboardImage jarg1_);

  public final static native boolean DashboardImage_IsDashboard(long jarg1, DashboardImage jarg1_);

  public final static native String DashboardImage_DoLayout(long jarg1, DashboardImage jarg1_, String jarg2);

  public final static native long DashboardImage_GetServerTempFileOwner(long jarg1, DashboardImage jarg1_);

  public final static native boolean DashboardImage_SetAutoUpdate(long jarg1, DashboardImage jarg1_, boolean jarg2);

  public final static native boolean DashboardImage_GetAutoUpdate(long jarg1, DashboardImage jarg1_);

  /**
   * _SWIG_1 omits the layout options, leaving the native default in effect.
   */
  public final static native String DashboardImage_WriteImage__SWIG_0(long jarg1, DashboardImage jarg1_, long jarg2, String jarg3, String jarg4, long jarg5, VizLayoutOptions jarg5_);

  public final static native String DashboardImage_WriteImage__SWIG_1(long jarg1, DashboardImage jarg1_, long jarg2, String jarg3, String jarg4);

  public final static native void DashboardImage_WriteTitleImage(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3);

  /**
   * The returned long is a native address. Whether the caller must delete it is decided by the
   * wrapper that receives it.
   */
  public final static native long DashboardImage_GetAllViews(long jarg1, DashboardImage jarg1_);

  public final static native long new_DebugServerBinaryExternalCache(long jarg1, ServerDelegateCachePtr jarg1_);

  public final static native boolean DebugServerBinaryExternalCache_VerifyFile(long jarg1, DebugServerBinaryExternalCache jarg1_, String jarg2);

  public final static native void DebugServerBinaryExternalCache_Set(long jarg1, DebugServerBinaryExternalCache jarg1_, String jarg2, String jarg3);

  public final static native String DebugServerBinaryExternalCache_Get(long jarg1, DebugServerBinaryExternalCache jarg1_, String jarg2);

  public final static native long FiltersController_SearchFilter(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5);

  public final static native long FiltersController_GetFilter(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_);

  public final static native long FiltersController_SearchFilterAndGetIndices__SWIG_0(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_, String jarg7);

  public final static native long FiltersController_SearchFilterAndGetIndices__SWIG_1(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_);

  public final static native long new_FiltersController();

  public final static native void delete_FiltersController(long jarg1);

  public final static native void StringOptionTable_put(long jarg1, StringOptionTable jarg1_, String jarg2, String jarg3);

  public final static native String StringOptionTable_get(long jarg1, StringOptionTable jarg1_, String jarg2);

  public final static native List StringOptionTable_getKeys(long jarg1, StringOptionTable jarg1_);

  public final static native long new_StringOptionTable();

  public final static native void delete_StringOptionTable(long jarg1);

  public final static native void OrderedStringOptionTable_put(long jarg1, OrderedStringOptionTable jarg1_, String jarg2, String jarg3);

  public final static native long new_OrderedStringOptionTable();

  public final static native void delete_OrderedStringOptionTable(long jarg1);

  public final static native void StringToStringOptionTable_put(long jarg1, StringToStringOptionTable jarg1_, String jarg2, String jarg3, String jarg4);

  public final static native long new_StringToStringOptionTable();

  public final static native void delete_StringToStringOptionTable(long jarg1);

  /**
   * The byte array is copied or read across the JNI boundary during the call, and the result is a
   * native address.
   */
  public final static native long CacheResult_GetInstance(byte[] jarg1);

  public final static native void ServerDelegateCache_Store(long jarg1, ServerDelegateCache jarg1_, String jarg2, byte[] jarg3);

  /**
   * The SwigExplicit variant calls the native base implementation directly. A Java subclass that
   * overrides Store uses it to reach the default without being called back into itself, which
   * would recurse without end.
   */
  public final static native void ServerDelegateCache_StoreSwigExplicitServerDelegateCache(long jarg1, ServerDelegateCache jarg1_, String jarg2, byte[] jarg3);

  /**
   * Load and LoadSwigExplicit follow the same split as Store: the explicit form skips the Java
   * override.
   */
  public final static native long ServerDelegateCache_Load(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native long ServerDelegateCache_LoadSwigExplicitServerDelegateCache(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native void ServerDelegateCache_Drop(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native void ServerDelegateCache_DropSwigExplicitServerDelegateCache(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native void delete_ServerDelegateCache(long jarg1);

  public final static native long new_ServerDelegateCache();

  /**
   * Binds a Java director object to its native counterpart so native virtual calls reach Java
   * overrides. mem_own says whether Java frees the native object. weak_global makes the native
   * side hold a weak reference, so it does not pin the Java object in memory.
   */
  public final static native void ServerDelegateCache_director_connect(ServerDelegateCache obj, long cptr, boolean mem_own, boolean weak_global);

  /**
   * Moves ownership of the native object between the two sides. After releasing it, Java must not
   * delete it; after taking it, Java must.
   */
  public final static native void ServerDelegateCache_change_ownership(ServerDelegateCache obj, long cptr, boolean take_or_release);

  /**
   * Takes its options as a StringOptionTable wrapper. The table must stay alive until the call
   * returns.
   */
  public final static native void ServerInit(long jarg1, StringOptionTable jarg1_);

  /**
   * Returns whether startup succeeded. It is declared separately from ServerInit, so callers
   * decide the order in which the two run.
   */
  public final static native boolean ServerStartup(long jarg1, StringOptionTable jarg1_);

  public final static native void ServerShutdown();

  /**
   * Native code decides whether this returns to the caller at all.
   */
  public final static native void TerminateSelf();

  /**
   * Field setters use the pattern Type_field_set and Type_field_get on the native struct. For
   * pointer-typed fields, the value is the other object's native address.
   */
  public final static native void ServerTableRow_m_t_set(long jarg1, ServerTableRow jarg1_, long jarg2, TuplePtr jarg2_);

  public final static native long ServerTableRow_m_t_get(long jarg1, ServerTableRow jarg1_);

  public final static native void ServerTableRow_m_cell_display_set(long jarg1, ServerTableRow jarg1_, long jarg2, TStringVector jarg2_);

  public final static native long ServerTableRow_m_cell_display_get(long jarg1, ServerTableRow jarg1_);

  public final static native long new_ServerTableRow();

  public final static native void delete_ServerTableRow(long jarg1);

  /**
   * Builds a native table from another table's pointer. Whether the new table shares or copies the
   * source is decided in native code.
   */
  public final static native long new_ServerTable(long jarg1, ServerTable jarg1_);

  public final static native long ServerTable_GetSchema(long jarg1, ServerTable jarg1_);

  public final static native boolean ServerTable_IsSelected(long jarg1, ServerTable jarg1_, long jarg2, Column jarg2_);

  public final static native long ServerTable_GetData(long jarg1, ServerTable jarg1_);

  public final static native long ServerTable_GetActualSize(long jarg1, ServerTable jarg1_);

  /**
   * _SWIG_1 drops the trailing boolean and uses the native default for it.
   */
  public final static native boolean ServerMementos_GetHighlightIsModified__SWIG_0(long jarg1, ServerMementos jarg1_, String jarg2, boolean jarg3);

  public final static native boolean ServerMementos_GetHighlightIsModified__SWIG_1(long jarg1, ServerMementos jarg1_, String jarg2);

  public final static native boolean ServerMementos_GetCurrentPageIsModified__SWIG_0(long jarg1, ServerMementos jarg1_, String jarg2, boolean jarg3);

  public final static native boolean ServerMementos_GetCurrentPageIsModified__SWIG_1(long jarg1, ServerMementos jarg1_, String jarg2);

  public final static native void delete_ServerMementos(long jarg1);

  public final static native void SessionKey_workbookName_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_workbookName_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_keychainForMatching_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_keychainForMatching_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_sheetNames_set(long jarg1, SessionKey jarg1_, long jarg2, TStringVector jarg2_);

  public final static native long SessionKey_sheetNames_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_cvName_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_cvName_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_showCommands_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_showCommands_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_locale_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_locale_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_siteId_set(long jarg1, SessionKey jarg1_, int jarg2);

  public final static native int SessionKey_siteId_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_filename_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_filename_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_keychain_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_keychain_get(long jarg1, SessionKey jarg1_);

  /**
   * lastUpdated crosses the boundary as a long, so its width and units are those of the native
   * field.
   */
  public final static native void SessionKey_lastUpdated_set(long jarg1, SessionKey jarg1_, long jarg2);

  public final static native long SessionKey_lastUpdated_get(long jarg1, SessionKey jarg1_);

  public final static native long new_SessionKey();

  public final static native void delete_SessionKey(long jarg1);

  public final static native long SheetInfoModel_GetVisibleSheets(long jarg1, SheetInfoModel jarg1_);

  public final static native long SheetInfoModel_GetNewSheets(long jarg1, SheetInfoModel jarg1_);

  public final static native boolean SheetInfoModel_IsSheetPublished(long jarg1, SheetInfoModel jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native boolean SheetInfoModel_IsSheetNew(long jarg1, SheetInfoModel jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native long new_SheetInfoModel();

  public final static native void delete_SheetInfoModel(long jarg1);

  public final static native void LayoutSizeConstraint_minWidth_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_minWidth_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native void LayoutSizeConstraint_minHeight_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_minHeight_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native void LayoutSizeConstraint_maxWidth_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_maxWidth_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native void LayoutSizeConstraint_maxHeight_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_maxHeight_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native long new_LayoutSizeConstraint();

  public final static native void delete_LayoutSizeConstraint(long jarg1);

  public final static native boolean OAuthSessionAction_IsOAuthDsType(String jarg1);

  public final static native boolean OAuthSessionAction_IsCustomOAuthEnabled(String jarg1);

  public final static native boolean OAuthSessionAction_IsConnectionOAuthWithPrompt(long jarg1, StringOptionTable jarg1_);

  public final static native long OAuthSessionAction_CreateKeychainForAuthCode(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);

  public final static native boolean OAuthSessionAction_IsCustomOAuthConnection(long jarg1, StringOptionTable jarg1_);

  public final static native String OAuthSessionAction_CreateOAuthRequestUrl(String jarg1, String jarg2);

  public final static native void delete_OAuthSessionAction(long jarg1);

  public final static native boolean ApplyShowPermissionsCallback_IsUserOwnerOrAdmin(long jarg1, ApplyShowPermissionsCallback jarg1_, int jarg2, int jarg3);

  /**
   * The explicit variant of the permissions check, for Java overrides that need to call the base
   * behaviour.
   */
  public final static native boolean ApplyShowPermissionsCallback_IsUserOwnerOrAdminSwigExplicitApplyShowPermissionsCallback(long jarg1, ApplyShowPermissionsCallback jarg1_, int jarg2, int jarg3);

  public final static native void delete_ApplyShowPermissionsCallback(long jarg1);

  public final static native long new_ApplyShowPermissionsCallback();

  /**
   * Same director contract as ServerDelegateCache_director_connect: it must run once, with the
   * address from new_ApplyShowPermissionsCallback, before native code can call into Java.
   */
  public final static native void ApplyShowPermissionsCallback_director_connect(ApplyShowPermissionsCallback obj, long cptr, boolean mem_own, boolean weak_global);

  public final static native void ApplyShowPermissionsCallback_change_ownership(ApplyShowPermissionsCallback obj, long cptr, boolean take_or_release);

  public final static native void ApplyShowCommandsParams_revertType_set(long jarg1, ApplyShowCommandsParams jarg1_, String jarg2);

  public final static native String ApplyShowCommandsParams_revertType_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_refresh_set(long jarg1, ApplyShowCommandsParams jarg1_, boolean jarg2);

  public final static native boolean ApplyShowCommandsParams_refresh_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_checkpoint_set(long jarg1, ApplyShowCommandsParams jarg1_, boolean jarg2);

  public final static native boolean ApplyShowCommandsParams_checkpoint_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_unknownParams_set(long jarg1, ApplyShowCommandsParams jarg1_, String jarg2);

  public final static native String ApplyShowCommandsParams_unknownParams_get(long jarg1, ApplyShowCommandsParams jarg1_);

  /**
   * Stores a smart-pointer wrapper in the struct field. The native side holds its own reference,
   * so the Java wrapper may be released afterwards only if the smart-pointer type is reference
   * counted.
   */
  public final static native void ApplyShowCommandsParams_permissionsCallback_set(long jarg1, ApplyShowCommandsParams jarg1_, long jarg2, ApplyShowPermissionsCallbackPtr jarg2_);

  public final static native long ApplyShowCommandsParams_permissionsCallback_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native long new_ApplyShowCommandsParams();

  public final static native void delete_ApplyShowCommandsParams(long jarg1);

  public final static native void BootstrapSessionActionParams_session_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, VQLSessionPtr jarg2_);

  public final static native long BootstrapSessionActionParams_session_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_sheetLocator_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native long BootstrapSessionActionParams_sheetLocator_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_ascParams_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_ascParams_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_locale_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_locale_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_language_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_language_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_browserRenderingSupportedAndConfigured_set(long jarg1, BootstrapSessionActionParams jarg1_, boolean jarg2);

  public final static native boolean BootstrapSessionActionParams_browserRenderingSupportedAndConfigured_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_browserRenderingThreshHold_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_browserRenderingThreshHold_get(long jarg1, BootstrapSessionActionParams jarg1_);

  /**
   * devicePixelRatio is a float, unlike the other numeric settings, which are ints.
   */
  public final static native void BootstrapSessionActionParams_devicePixelRatio_set(long jarg1, BootstrapSessionActionParams jarg1_, float jarg2);

  public final static native float BootstrapSessionActionParams_devicePixelRatio_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_imageSizeLimit_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_imageSizeLimit_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_clientRenderPixelLimit_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_clientRenderPixelLimit_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_filterTileSize_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_filterTileSize_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_formatDataValueLocally_set(long jarg1, BootstrapSessionActionParams jarg1_, boolean jarg2);

  public final static native boolean BootstrapSessionActionParams_formatDataValueLocally_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_worksheetPortSize_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, TSize jarg2_);

  public final static native long BootstrapSessionActionParams_worksheetPortSize_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_dashboardPortSize_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, TSize jarg2_);

  public final static native long BootstrapSessionActionParams_dashboardPortSize_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_showCommandsParams_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, ApplyShowCommandsParams jarg2_);

  public final static native long BootstrapSessionActionParams_showCommandsParams_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_keychainStrForSubscriptions_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_keychainStrForSubscriptions_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_queryCacheDelta_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_queryCacheDelta_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_clientNum_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_clientNum_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_syncSessionState_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_syncSessionState_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_verboseMode_set(long jarg1, BootstrapSessionActionParams jarg1_, boolean jarg2);

  public final static native boolean BootstrapSessionActionParams_verboseMode_get(long jarg1, BootstrapSessionActionParams jarg1_);

  /**
   * Setting a struct-valued field passes the source table's native address. Native code decides
   * how the contents are stored.
   */
  public final static native void BootstrapSessionActionParams_sessionFlags_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, OrderedStringOptionTable jarg2_);

  public final static native long BootstrapSessionActionParams_sessionFlags_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_userAgent_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_userAgent_get(long jarg1, BootstrapSessionActionParams jarg1_);

  /**
   * Allocates a parameter struct whose fields start at their native defaults. Free it with
   * delete_BootstrapSessionActionParams exactly once.
   */
  public final static native long new_BootstrapSessionActionParams();

  public final static native void delete_BootstrapSessionActionParams(long jarg1);

  public final static native void SetupSessionParams_sessionId_set(long jarg1, SetupSessionParams jarg1_, String jarg2);

  public final static native String SetupSessionParams_sessionId_get(long jarg1, SetupSessionParams jarg1_);

  public final static native void SetupSessionParams_newlyCreatedSheetName_set(long jarg1, SetupSessionParams jarg1_, String jarg2);

}
