package com.elverel.nativeapi.dll;

import java.util.List;

/**
 * Static JNI entry points that the Java proxy classes call. Each instance method takes the native
 * object address as a long, followed by the owning Java proxy. The proxy is passed only to keep it
 * reachable for the length of the call, so the native object cannot be finalized and freed while
 * native code is using it. Renaming or retyping any method here breaks the native symbol lookup at
 * call time, so the native side must be changed to match.
 */
public class NativeApiJNI {
  /**
   * Returned longs are raw native pointers. The calling proxy wraps each one, and whether that
   * wrapper owns the object and will delete it is decided by the proxy, not by this class.
   */
  public final static native long VQLSession_GetSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native void VQLSession_SetActiveSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetActiveSheet(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_HasBaseSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetBaseSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetCurrentSheetLocatorFromPublishedSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetPublishedSheetLocatorFromCurrentSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_);
  public final static native long VQLSession_GetFirstSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_);
  /**
   * The __SWIG_n suffixes separate C++ overloads that JNI cannot overload by signature alone. Here
   * _0 takes a BaseSheetDoc and _1 takes a SheetLocator, and both pass the attribute name as
   * jarg3.
   */
  public final static native String VQLSession_GetSheetAttribute__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3);
  public final static native String VQLSession_GetSheetAttribute__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, String jarg3);
  public final static native void VQLSession_SetSheetAttribute__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3, String jarg4);
  public final static native void VQLSession_SetSheetAttribute__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, String jarg3, String jarg4);
  /**
   * This overload sets the attribute from a native value passed by address instead of from a name
   * and value string pair.
   */
  public final static native void VQLSession_SetSheetAttribute__SWIG_2(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_, long jarg3);
  public final static native long VQLSession_GetFiltersController(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsWorkbookModified(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_HandleWorkbookSaved(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native long VQLSession_NewLayoutIfDoesntExist(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_);
  public final static native long VQLSession_GetLayoutReference(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native long VQLSession_GetViewReference(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native boolean VQLSession_HasLayout(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native long VQLSession_GetSheetInfoModel(long jarg1, VQLSession jarg1_);
  /**
   * CheckConnection__SWIG_1 drops the trailing boolean. This is the usual shape when a C++ default
   * argument is expanded into a separate entry point.
   */
  public final static native boolean VQLSession_CheckConnection__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, StringOptionTable jarg2_, boolean jarg3);
  public final static native boolean VQLSession_CheckConnection__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native String VQLSession_CreateMappingKeychainFromFile(long jarg1, VQLSession jarg1_, String jarg2, long jarg3, StringOptionTableVector jarg3_);
  public final static native String VQLSession_GetCommandName(String jarg1, String jarg2);
  public final static native long VQLSession_GetWorldUpdate__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
  public final static native long VQLSession_GetWorldUpdate__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
  /**
   * These return a java.util.List built directly on the native side, not a pointer wrapped in a
   * proxy. The list carries no type parameter, so callers must cast its elements.
   */
  public final static native List VQLSession_GetWorldUpdateSerialized__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
  public final static native List VQLSession_GetWorldUpdateSerialized__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
  public final static native void VQLSession_PresetLocale(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_SetLanguage(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native boolean VQLSession_IsAuthoring(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsMetricsView(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsAdminView(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_SetUserName(long jarg1, VQLSession jarg1_, String jarg2);
  /**
   * The session's keychain comes back as a String, so its contents live in the Java heap after
   * this call.
   */
  public final static native String VQLSession_GetPersistableKeychain(long jarg1, VQLSession jarg1_, boolean jarg2, int jarg3);
  public final static native long VQLSession_GetSessionKey(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_RefreshData(long jarg1, VQLSession jarg1_);
  /**
   * CloneAndRecreateData receives a lock holder by pointer. Overload _1 omits the trailing boolean
   * flag.
   */
  public final static native boolean VQLSession_CloneAndRecreateData__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, ReadWriteLockerPtr jarg2_, boolean jarg3);
  public final static native boolean VQLSession_CloneAndRecreateData__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, ReadWriteLockerPtr jarg2_);
  public final static native long VQLSession_GetLocker(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsUsingSharedSessionData(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsNew(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_ShouldKeepOnClearSession(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetServerTempFileOwner(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetServerMementos(long jarg1, VQLSession jarg1_);
  /**
   * These attr*_get methods read native string constants. Each call crosses JNI again, so callers
   * that need a value repeatedly may keep the result.
   */
  public final static native String VQLSession_attrApplyCustomizedViews_get();
  public final static native String VQLSession_attrCVData_get();
  public final static native String VQLSession_attrDisableSharedSessions_get();
  public final static native long VQLSessionDelegate_SetupSession(long jarg1, SetupSessionParams jarg1_);
  public final static native long VQLSessionDelegate_BootstrapSession(long jarg1, BootstrapSessionActionParams jarg1_);
  public final static native long VQLSessionDelegate_GetOrUpdateCachedBootstrap(long jarg1, BootstrapSessionActionParams jarg1_);
  /**
   * The session is passed as a VQLSessionPtr wrapper rather than a bare VQLSession. The pointer
   * therefore refers to the holder object, not the session itself.
   */
  public final static native String VQLSessionDelegate_ExecuteCommandForSession(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, long jarg4, StringOptionTable jarg4_);
  public final static native String VQLSessionDelegate_ExecuteCommandForSessionInternal(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, long jarg4, StringOptionTable jarg4_);
  /**
   * new_ and delete_ pairs allocate and free the native object. Call delete_ exactly once for each
   * pointer that the Java side owns. Calling it twice, or using the pointer after delete_, touches
   * freed native memory.
   */
  public final static native long new_VQLSessionDelegate();
  public final static native void delete_VQLSessionDelegate(long jarg1);
  /**
   * These are selection mode constants read from native code, and they are what SelectRegion takes
   * as its int argument. Read them through these getters rather than copying the numbers, so the
   * Java side stays in step with native code.
   */
  public final static native int WorksheetImage_SelectSimple_get();
  public final static native int WorksheetImage_SelectToggle_get();
  public final static native int WorksheetImage_SelectRange_get();
  public final static native int WorksheetImage_MouseMenu_get();
  public final static native void WorksheetImage_ClearActionURLsToLaunch(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_ClearDirtyRegions(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_CollectDirtyRegions(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_DoQuickSort(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native long WorksheetImage_GetActionURLsToLaunch(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetDirtyRegions(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetDirtyRegionsRef(long jarg1, WorksheetImage jarg1_);
  public final static native String WorksheetImage_GetDragSelectUbertip(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  public final static native int WorksheetImage_GetFieldNameId(long jarg1, WorksheetImage jarg1_, long jarg2, FieldNameVec jarg2_);
  public final static native long WorksheetImage_GetLayoutManager(long jarg1, WorksheetImage jarg1_);
  public final static native List WorksheetImage_GetPageNames(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetPageNumber(long jarg1, WorksheetImage jarg1_);
  /**
   * In the GetRegionTooltip overloads, each lower suffix adds one more trailing boolean, from 0
   * booleans in _4 up to 4 in _0. Omitted flags take native defaults.
   */
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5, boolean jarg6);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_2(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_3(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_4(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  /**
   * GetUnderlyingData _0 adds a TPoint after the boolean. _2 takes only the long argument.
   */
  public final static native long WorksheetImage_GetUnderlyingData__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native long WorksheetImage_GetUnderlyingData__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, boolean jarg3);
  public final static native long WorksheetImage_GetUnderlyingData__SWIG_2(long jarg1, WorksheetImage jarg1_, long jarg2);
  /**
   * In the GetUnderlyingDataAsFile overloads, the TPoint and the two trailing strings are optional
   * from the right, in that order.
   */
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_0(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5, String jarg6);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_1(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_2(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_3(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_4(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native int WorksheetImage_GetUnderlyingDataState__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, TPoint jarg2_);
  public final static native int WorksheetImage_GetUnderlyingDataState__SWIG_1(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetWorksheet(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_EnsureVisualModel__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2);
  public final static native void WorksheetImage_EnsureVisualModel__SWIG_1(long jarg1, WorksheetImage jarg1_);
  public final static native String WorksheetImage_ExportCrosstab__SWIG_0(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImage_ExportCrosstab__SWIG_1(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native String WorksheetImage_ExportCrosstab__SWIG_2(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_ExportData__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, TPoint jarg6_);
  public final static native void WorksheetImage_ExportData__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void WorksheetImage_ExportImage__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_);
  public final static native void WorksheetImage_ExportImage__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_, long jarg5, TSize jarg5_);
  public final static native void WorksheetImage_ExportPdf(long jarg1, WorksheetImage jarg1_, String jarg2, long jarg3, VizLayoutOptions jarg3_);
  public final static native String WorksheetImage_FillCache(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native boolean WorksheetImage_HasLayout(long jarg1, WorksheetImage jarg1_);
  public final static native boolean WorksheetImage_HasVisualModel(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_KeepOnly(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  /**
   * PanDelta passes both a TPoint and a TSize by address, each paired with its proxy.
   */
  public final static native long WorksheetImage_PanDelta(long jarg1, WorksheetImage jarg1_, int jarg2, long jarg3, TPoint jarg3_, long jarg4, TSize jarg4_);
  public final static native void WorksheetImage_SelectNone(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_SelectRegion(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, int jarg3);
  public final static native void WorksheetImage_SetImageCacheOutDated__SWIG_0(long jarg1, WorksheetImage jarg1_);
  /**
   * SetImageCacheOutDated _0 takes no region list, while _1 limits the operation to the regions it
   * is given.
   */
  public final static native void WorksheetImage_SetImageCacheOutDated__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRectList jarg2_);
  public final static native void WorksheetImage_WriteImageRegion__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4, long jarg5, FieldNameVec jarg5_);
  public final static native void WorksheetImage_WriteImageRegion__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void WorksheetImage_WriteImageTile__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6, long jarg7, FieldNameVec jarg7_);
  public final static native void WorksheetImage_WriteImageTile__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  public final static native void WorksheetImage_SetPageNumber(long jarg1, WorksheetImage jarg1_, long jarg2);
  public final static native void WorksheetImage_ToggleTrails(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_Zoom__SWIG_0(long jarg1, WorksheetImage jarg1_, int jarg2, boolean jarg3);
  public final static native long WorksheetImage_Zoom__SWIG_1(long jarg1, WorksheetImage jarg1_, int jarg2);
  public final static native long WorksheetImage_ZoomRect__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4, boolean jarg5);
  public final static native long WorksheetImage_ZoomRect__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4);
  public final static native long WorksheetImage_ZoomRect__SWIG_2(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_);
  /**
   * These are field accessors for a native struct. The setter copies the Java string into native
   * memory, so changing the Java String afterwards has no effect on the stored value.
   */
  public final static native void URLData_target_set(long jarg1, URLData jarg1_, String jarg2);
  public final static native String URLData_target_get(long jarg1, URLData jarg1_);
  public final static native void URLData_url_set(long jarg1, URLData jarg1_, String jarg2);
  public final static native String URLData_url_get(long jarg1, URLData jarg1_);
  public final static native long new_URLData();
  public final static native void delete_URLData(long jarg1);
  public final static native void DisplayURLData_display_set(long jarg1, DisplayURLData jarg1_, String jarg2);
  public final static native String DisplayURLData_display_get(long jarg1, DisplayURLData jarg1_);
  public final static native long new_DisplayURLData();
  public final static native void delete_DisplayURLData(long jarg1);
  public final static native long SharedUtil_GetWorksheetRegionRectRegionNamesMap();
  public final static native String SharedUtil_GetModifiedSheetsJson(long jarg1, VQLSessionPtr jarg1_);
  public final static native String SharedUtil_GetMenuCommandsJson(long jarg1, WorksheetImage jarg1_, long jarg2, VQLSessionPtr jarg2_);
  public final static native long SharedUtil_DataValueFromJson(String jarg1);
  public final static native String SharedUtil_ServerTableToJson(long jarg1, ServerTablePtr jarg1_);
  public final static native String SharedUtil_ServerTableAndIndicesToJson(long jarg1, ServerTablePtr jarg1_, long jarg2, IntList jarg2_);
  public final static native String SharedUtil_ServerFilterPtrToJson(String jarg1, int jarg2, long jarg3, ServerFilterPtr jarg3_, long jarg4, VQLSessionPtr jarg4_);
  public final static native String SharedUtil_GetKeepOnlyResponse(long jarg1, VQLSessionPtr jarg1_);
  public final static native String SharedUtil_ParameterValueToJson(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native String SharedUtil_ParameterAliasToJson(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native String SharedUtil_ParameterAutoCompleteJson(long jarg1, ParameterCtrlPtr jarg1_, String jarg2);
  public final static native String SharedUtil_ServerFilterDomainChildrenToJson(long jarg1, ServerFilterPtr jarg1_, long jarg2, VQLSessionPtr jarg2_, int jarg3, String jarg4);
  public final static native long new_SharedUtil();
  public final static native void delete_SharedUtil(long jarg1);
  /**
   * These are capability constants held in native code. Use the getters instead of repeating the
   * values in Java.
   */
  public final static native int Capabilities_FILTER_get();
  public final static native int Capabilities_EXCLUDE_get();
  public final static native int Capabilities_KEEP_ONLY_get();
  public final static native int Capabilities_EXPORT_IMAGE_get();
  public final static native int Capabilities_EXPORT_DATA_get();
  public final static native int Capabilities_EXPORT_XML_get();
  public final static native int Capabilities_VIEW_UNDERLYING_get();
  public final static native int Capabilities_AUTHOR_get();
  public final static native int Capabilities_SELECT_get();
  public final static native int Capabilities_HIGHLIGHT_get();
  public final static native int Capabilities_TOOLTIP_get();
  public final static native int Capabilities_URL_LINK_get();
  public final static native int Capabilities_STATEFUL_URL_get();
  public final static native int Capabilities_SHARE_VIEW_get();
  public final static native int Capabilities_WEB_AUTHORING_get();
  public final static native long new_Capabilities();
  public final static native void delete_Capabilities(long jarg1);
  public final static native String ServerTempFile_GetPath(long jarg1, ServerTempFile jarg1_);
  public final static native String ServerTempFile_GetName(long jarg1, ServerTempFile jarg1_);
  public final static native String ServerTempFile_GetMimeType(long jarg1, ServerTempFile jarg1_);
  /**
   * The boolean argument is passed to native code, and its meaning is defined there.
   */
  public final static native long ServerTempFileOwner_GetServerTempFile(long jarg1, ServerTempFileOwner jarg1_, String jarg2, boolean jarg3);
  public final static native long new_ServerTempFileOwner();
  public final static native void delete_ServerTempFileOwner(long jarg1);
  public final static native long new_SessionWorkbookAttributes();
  /**
   * Setting a field stores a native vector taken by address. How long it stays alive depends on
   * the native copy semantics.
   */
  public final static native void SessionWorkbookAttributes_layoutSizeConstraints_set(long jarg1, SessionWorkbookAttributes jarg1_, long jarg2, TStringLayoutSizeConstraintVec jarg2_);
  public final static native long SessionWorkbookAttributes_layoutSizeConstraints_get(long jarg1, SessionWorkbookAttributes jarg1_);
  public final static native void SessionWorkbookAttributes_usesMaps_set(long jarg1, SessionWorkbookAttributes jarg1_, boolean jarg2);
  public final static native boolean SessionWorkbookAttributes_usesMaps_get(long jarg1, SessionWorkbookAttributes jarg1_);
  public final static native void delete_SessionWorkbookAttributes(long jarg1);
  /**
   * These SWIGUpcast methods convert a derived native pointer to its base class pointer. With
   * multiple inheritance the address can change, so a proxy must upcast through this call and
   * never reuse the derived long as is.
   */
  public final static native long LogicException_SWIGUpcast(long jarg1);
  public final static native long TableauCancelException_SWIGUpcast(long jarg1);
  public final static native long TableauOutOfMemoryException_SWIGUpcast(long jarg1);
  public final static native long AsyncProgressException_SWIGUpcast(long jarg1);
  public final static native long FileAccessDeniedException_SWIGUpcast(long jarg1);
  public final static native long PublicValidationException_SWIGUpcast(long jarg1);
  public final static native long ResourceGovernorException_SWIGUpcast(long jarg1);
  public final static native long DataSourceException_SWIGUpcast(long jarg1);
  public final static native long MapProviderException_SWIGUpcast(long jarg1);
  public final static native long CommandDeniedException_SWIGUpcast(long jarg1);
  public final static native long ImmutableSessionException_SWIGUpcast(long jarg1);
  public final static native long InvalidSheetIdException_SWIGUpcast(long jarg1);
  public final static native long TSize_SWIGUpcast(long jarg1);
  public final static native long TPoint_SWIGUpcast(long jarg1);
  public final static native long TRect_SWIGUpcast(long jarg1);
  public final static native long Column_SWIGUpcast(long jarg1);
  public final static native long FieldName_SWIGUpcast(long jarg1);
  public final static native long WorksheetDoc_SWIGUpcast(long jarg1);
  public final static native long DashboardDoc_SWIGUpcast(long jarg1);
  public final static native long WorksheetRegionRect_SWIGUpcast(long jarg1);
  public final static native long DisplayURLData_SWIGUpcast(long jarg1);

  /**
   * SwigDirector_ methods are called from native code when a C++ virtual function is overridden in
   * Java. They dispatch to the Java subclass. Their names and signatures are bound by native code,
   * so they must stay unchanged even though nothing in Java calls them.
   */
  public static void SwigDirector_ServerDelegateCache_Store(ServerDelegateCache self, String key, byte[] val) {
    self.Store(key, val);
  }
  /**
   * Load returns the native address of the result proxy to the C++ caller. getCPtr maps a null
   * result to 0, which native code sees as a null pointer.
   */
  public static long SwigDirector_ServerDelegateCache_Load(ServerDelegateCache self, String key) {
    return CacheResultPtr.getCPtr(self.Load(key));
  }
  public static void SwigDirector_ServerDelegateCache_Drop(ServerDelegateCache self, String key) {
    self.Drop(key);
  }


  /**
   * The return value goes directly back to native code as the permission decision for the given
   * user and workbook IDs.
   */
  public static boolean SwigDirector_ApplyShowPermissionsCallback_IsUserOwnerOrAdmin(ApplyShowPermissionsCallback self, int userId, int workbookId) {
    return self.IsUserOwnerOrAdmin(userId, workbookId);
  }

  /**
   * Called once while the native library loads, to register director callbacks. It must run before
   * any director method can be reached.
   */
  private final static native void swig_module_init();
}
