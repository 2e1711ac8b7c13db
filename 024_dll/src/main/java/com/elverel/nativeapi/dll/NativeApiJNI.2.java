package com.elverel.nativeapi.dll;

import java.util.List;

/**
 * Declarations of native entry points; each call crosses into a native library, so that library
 * must be loaded before the first call, or the JVM throws UnsatisfiedLinkError. Nothing in this
 * class loads it.
 */
public class NativeApiJNI {
  /**
   * Native object methods take the raw address as a long and the Java wrapper as a second
   * argument. The wrapper is passed alongside the address, so the caller should keep it reachable
   * until the call returns; otherwise the collector could finalize it and free the memory
   * mid-call.
   */
  public final static native void BuilderVarsPtr_SetClientRenderMode(long jarg1, BuilderVarsPtr jarg1_, boolean jarg2);
  /**
   * Constructors return the address of a newly allocated native object as a long. Each address
   * must be released exactly once through the matching delete_ method; calling delete twice, or
   * using the address afterward, touches freed native memory.
   */
  public final static native long new_ReadWriteLockerPtr__SWIG_0(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  /**
   * The no-argument pointer constructor takes no object to wrap, so a caller should not assume the
   * returned pointer refers to anything.
   */
  public final static native long new_ReadWriteLockerPtr__SWIG_1();
  /**
   * Copy-constructs one pointer wrapper from another; each copy has its own address and needs its
   * own delete_ call.
   */
  public final static native long new_ReadWriteLockerPtr__SWIG_2(long jarg1, ReadWriteLockerPtr jarg1_);
  /**
   * Frees the native object at the given address. Only a long is taken, so no Java wrapper is
   * involved and nothing stops a stale or zero address from being passed.
   */
  public final static native void delete_ReadWriteLockerPtr(long jarg1);
  public final static native long ReadWriteLockerPtr___ref__(long jarg1, ReadWriteLockerPtr jarg1_);
  /**
   * Returns an address owned by the pointer wrapper, not a new allocation, so the result must not
   * be passed to a delete_ method and is only valid while the wrapper lives.
   */
  public final static native long ReadWriteLockerPtr___deref__(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native long ReadWriteLockerPtr_Get(long jarg1, ReadWriteLockerPtr jarg1_);
  /**
   * Upgrade, downgrade, release and acquire change the state of the same native lock, so callers
   * must keep them in order on one locker; for example, releasing a locker that holds no lock
   * depends on native behavior not visible here.
   */
  public final static native void ReadWriteLockerPtr_upgradeToWriter(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void ReadWriteLockerPtr_downgradeToReader(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void ReadWriteLockerPtr_release(long jarg1, ReadWriteLockerPtr jarg1_);
  /**
   * The boolean selects how the lock is taken; its meaning is defined on the native side.
   */
  public final static native void ReadWriteLockerPtr_acquire(long jarg1, ReadWriteLockerPtr jarg1_, boolean jarg2);
  public final static native long new_ApplyShowPermissionsCallbackPtr__SWIG_0(long jarg1, ApplyShowPermissionsCallback jarg1_);
  public final static native long new_ApplyShowPermissionsCallbackPtr__SWIG_1();
  public final static native long new_ApplyShowPermissionsCallbackPtr__SWIG_2(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native void delete_ApplyShowPermissionsCallbackPtr(long jarg1);
  public final static native long ApplyShowPermissionsCallbackPtr___ref__(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native long ApplyShowPermissionsCallbackPtr___deref__(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native long ApplyShowPermissionsCallbackPtr_Get(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  /**
   * Both int arguments go to the native check unchanged; Java adds no range checking.
   */
  public final static native boolean ApplyShowPermissionsCallbackPtr_IsUserOwnerOrAdmin(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_, int jarg2, int jarg3);
  public final static native long new_BootstrapSessionActionResponsePtr__SWIG_0(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native long new_BootstrapSessionActionResponsePtr__SWIG_1();
  public final static native long new_BootstrapSessionActionResponsePtr__SWIG_2(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void delete_BootstrapSessionActionResponsePtr(long jarg1);
  public final static native long BootstrapSessionActionResponsePtr___ref__(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native long BootstrapSessionActionResponsePtr___deref__(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native long BootstrapSessionActionResponsePtr_Get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  /**
   * Setters that take an address plus wrapper hand over a native object to be stored in the field.
   * Whether it is copied or referenced is decided natively, so the caller keeps its own delete_
   * duty for the argument.
   */
  public final static native void BootstrapSessionActionResponsePtr_sheetLocator_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, long jarg2, SheetLocator jarg2_);
  /**
   * Field getters returning long give an address into the owning object, not a separate
   * allocation; it becomes invalid once the owner is deleted.
   */
  public final static native long BootstrapSessionActionResponsePtr_sheetLocator_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_layoutId_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponsePtr_layoutId_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_allowSubscriptions_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponsePtr_allowSubscriptions_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_loadedWorkbook_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponsePtr_loadedWorkbook_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_newSessionId_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponsePtr_newSessionId_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_workbookLocale_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponsePtr_workbookLocale_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_worldUpdateChunks_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long BootstrapSessionActionResponsePtr_worldUpdateChunks_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_isGuest_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponsePtr_isGuest_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native long new_ServerDelegateCachePtr__SWIG_0(long jarg1, ServerDelegateCache jarg1_);
  public final static native long new_ServerDelegateCachePtr__SWIG_1();
  public final static native long new_ServerDelegateCachePtr__SWIG_2(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native void delete_ServerDelegateCachePtr(long jarg1);
  public final static native long ServerDelegateCachePtr___ref__(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native long ServerDelegateCachePtr___deref__(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native long ServerDelegateCachePtr_Get(long jarg1, ServerDelegateCachePtr jarg1_);
  /**
   * Stores the native object at the given address under a string key. Load and Drop use the same
   * key, so a key that differs by even one character finds a different entry.
   */
  public final static native void ServerDelegateCachePtr_Store(long jarg1, ServerDelegateCachePtr jarg1_, String jarg2, long jarg3);
  /**
   * Returns an address as a long; whether a missing key yields zero is decided natively, so
   * callers should check the result before wrapping it.
   */
  public final static native long ServerDelegateCachePtr_Load(long jarg1, ServerDelegateCachePtr jarg1_, String jarg2);
  public final static native void ServerDelegateCachePtr_Drop(long jarg1, ServerDelegateCachePtr jarg1_, String jarg2);
  public final static native long new_DebugServerBinaryExternalCachePtr__SWIG_0(long jarg1, DebugServerBinaryExternalCache jarg1_);
  public final static native long new_DebugServerBinaryExternalCachePtr__SWIG_1();
  public final static native long new_DebugServerBinaryExternalCachePtr__SWIG_2(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native void delete_DebugServerBinaryExternalCachePtr(long jarg1);
  public final static native long DebugServerBinaryExternalCachePtr___ref__(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native long DebugServerBinaryExternalCachePtr___deref__(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native long DebugServerBinaryExternalCachePtr_Get(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native boolean DebugServerBinaryExternalCachePtr_VerifyFile(long jarg1, DebugServerBinaryExternalCachePtr jarg1_, String jarg2);
  public final static native void DebugServerBinaryExternalCachePtr_Set(long jarg1, DebugServerBinaryExternalCachePtr jarg1_, String jarg2, String jarg3);
  public final static native long GetUserDefaultLCID();
  /**
   * Static lookups by name return addresses of objects the caller did not allocate here, so there
   * is no matching new_ call to pair them with a delete.
   */
  public final static native long Counters_Get(String jarg1);
  /**
   * Returns a raw List with no element type, so each element needs a cast; a wrong cast fails only
   * when the element is read.
   */
  public final static native List Counters_GetRegisteredCounterNames();
  public final static native void delete_Counters(long jarg1);
  public final static native String DetailedErrorMsg_GetError(long jarg1, DetailedErrorMsg jarg1_);
  public final static native List DetailedErrorMsg_GetDetailsVector(long jarg1, DetailedErrorMsg jarg1_);
  /**
   * Java long carries the native integer value; any narrowing or unsigned handling happens on the
   * native side.
   */
  public final static native void ResourceLimits_maxQueryTimeMS_set(long jarg1, ResourceLimits jarg1_, long jarg2);
  public final static native long ResourceLimits_maxQueryTimeMS_get(long jarg1, ResourceLimits jarg1_);
  public final static native long new_ResourceLimits__SWIG_0();
  public final static native long new_ResourceLimits__SWIG_1(long jarg1, ResourceLimits jarg1_);
  public final static native void delete_ResourceLimits(long jarg1);
  /**
   * Size, point and rectangle take plain ints and are freed with their own delete_ methods. Width
   * and height are computed natively from the four coordinates given at construction.
   */
  public final static native long new_TSize__SWIG_0(int jarg1, int jarg2);
  public final static native long new_TSize__SWIG_1();
  public final static native void delete_TSize(long jarg1);
  public final static native long new_TPoint(int jarg1, int jarg2);
  public final static native void delete_TPoint(long jarg1);
  public final static native long new_TRect(int jarg1, int jarg2, int jarg3, int jarg4);
  public final static native int TRect_Width(long jarg1, TRect jarg1_);
  public final static native int TRect_Height(long jarg1, TRect jarg1_);
  public final static native void delete_TRect(long jarg1);
  public final static native String WarningMsg_GetTitle(long jarg1, WarningMsg jarg1_);
  public final static native String WarningMsg_GetText(long jarg1, WarningMsg jarg1_);
  /**
   * Native constants are read through getter calls rather than Java constants, so their values
   * track the loaded library rather than being fixed when this class is compiled.
   */
  public final static native int SessionContext_UseCacheIfAvailable_get();
  public final static native long SessionContext_GetBuilderVars(long jarg1, SessionContext jarg1_);
  public final static native void SessionContext_SetDevicePixelRatio(long jarg1, SessionContext jarg1_, float jarg2);
  public final static native float SessionContext_GetDevicePixelRatio(long jarg1, SessionContext jarg1_);
  public final static native long new_SessionContext();
  /**
   * Returns the address of the calling thread's context, not a new allocation; it should be used
   * only on the same thread and not deleted.
   */
  public final static native long ThreadContext_GetMutable();
  /**
   * A request ID set on the thread context stays until cleared, so every path that sets it should
   * reach the clear call, including error paths, or a later request on a reused thread inherits
   * the old ID.
   */
  public final static native void ThreadContext_SetHTTPRequestID(long jarg1, ThreadContext jarg1_, String jarg2);
  public final static native void ThreadContext_ClearHTTPRequestID(long jarg1, ThreadContext jarg1_);
  public final static native String Field_GetCaption(long jarg1, Field jarg1_);
  public final static native int DataValue_GetDataType(long jarg1, DataValue jarg1_);
  public final static native long new_DataValue();
  public final static native void delete_DataValue(long jarg1);
  public final static native long Namespace_GetDataSource(long jarg1, Namespace jarg1_, String jarg2);
  public final static native boolean Namespace_HasField(long jarg1, Namespace jarg1_, long jarg2, FieldName jarg2_);
  public final static native long new_Namespace();
  public final static native void delete_Namespace(long jarg1);
  public final static native String QualifiedName_GetFullValue(long jarg1, QualifiedName jarg1_);
  public final static native long new_QualifiedName();
  public final static native void delete_QualifiedName(long jarg1);
  public final static native long FieldName_ParseGlobal(String jarg1);
  public final static native long new_FieldName__SWIG_0();
  public final static native long new_FieldName__SWIG_1(long jarg1, FieldName jarg1_);
  public final static native void delete_FieldName(long jarg1);
  public final static native long Schema_GetColumns(long jarg1, Schema jarg1_);
  public final static native long new_Schema();
  /**
   * The second argument is an index into the tuple passed as a long; bounds are checked natively,
   * if at all.
   */
  public final static native long Tuple_GetDataValue(long jarg1, Tuple jarg1_, long jarg2);
  public final static native long Tuple_GetValues(long jarg1, Tuple jarg1_);
  public final static native boolean DataSource_IsHierarchical(long jarg1, DataSource jarg1_);
  /**
   * BigInteger is used where the native side takes an unsigned 64-bit value that a Java long
   * cannot hold without sign problems. For example, 2^63 needs BigInteger.
   */
  public final static native long new_ServerTelemetry(java.math.BigInteger jarg1);
  /**
   * Register and Unregister are meant to be paired; deleting a registered object before
   * unregistering it leaves the native side holding a freed address.
   */
  public final static native void ServerTelemetry_Register(long jarg1, ServerTelemetry jarg1_);
  public final static native void ServerTelemetry_Unregister(long jarg1, ServerTelemetry jarg1_);
  public final static native void delete_ServerTelemetry(long jarg1);
  public final static native String BaseSheetDoc_GetName(long jarg1, BaseSheetDoc jarg1_);
  public final static native boolean BaseSheetDoc_IsDashboard(long jarg1, BaseSheetDoc jarg1_);
  public final static native boolean BaseSheetDoc_IsStoryboard(long jarg1, BaseSheetDoc jarg1_);
  public final static native long BaseSheetDoc_GetLocator(long jarg1, BaseSheetDoc jarg1_);
  /**
   * The int argument accompanies the sheet name in the native locator; the no-argument form builds
   * a locator that IsEmpty may report as empty.
   */
  public final static native long new_SheetLocator__SWIG_0(String jarg1, int jarg2);
  public final static native long new_SheetLocator__SWIG_1(String jarg1);
  public final static native long new_SheetLocator__SWIG_2(long jarg1, SheetLocator jarg1_);
  public final static native long new_SheetLocator__SWIG_3();
  public final static native void delete_SheetLocator(long jarg1);
  public final static native String SheetLocator_Sheetname(long jarg1, SheetLocator jarg1_);
  public final static native int SheetLocator_LUID(long jarg1, SheetLocator jarg1_);
  public final static native String SheetLocator_SheetnameTODO(long jarg1, SheetLocator jarg1_);
  /**
   * Compares two locators natively; both addresses must be live.
   */
  public final static native boolean SheetLocator_Equals(long jarg1, SheetLocator jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native boolean SheetLocator_IsEmpty(long jarg1, SheetLocator jarg1_);
  public final static native String SheetLocator_ToString(long jarg1, SheetLocator jarg1_);
  public final static native String WorksheetDoc_GetPrimaryDataSourceName(long jarg1, WorksheetDoc jarg1_);
  public final static native long WorksheetDoc_GetNamespace(long jarg1, WorksheetDoc jarg1_);
  public final static native long WorksheetDoc_GetVizLayoutOptions(long jarg1, WorksheetDoc jarg1_);
  public final static native boolean WorksheetUtils_IsUserSpecific(long jarg1, WorksheetDoc jarg1_);
  public final static native boolean WorksheetUtils_HasTransientDataResults(long jarg1, WorksheetDoc jarg1_);
  public final static native long new_WorksheetUtils();
  public final static native void delete_WorksheetUtils(long jarg1);
  /**
   * The name indicates a copy. Unlike getter addresses, its ownership is decided natively, so
   * check the native side before choosing whether to delete it.
   */
  public final static native long DashboardDoc_CopyVLO(long jarg1, DashboardDoc jarg1_);
  public final static native void VizLayoutOptions_SetHasTitle(long jarg1, VizLayoutOptions jarg1_, boolean jarg2);
  public final static native void VizLayoutOptions_SetHasCaption(long jarg1, VizLayoutOptions jarg1_, boolean jarg2);
  public final static native int VizLayoutOptions_GetMinWidth(long jarg1, VizLayoutOptions jarg1_);
  public final static native int VizLayoutOptions_GetMinHeight(long jarg1, VizLayoutOptions jarg1_);
  public final static native int VizLayoutOptions_GetMaxWidth(long jarg1, VizLayoutOptions jarg1_);
  public final static native int VizLayoutOptions_GetMaxHeight(long jarg1, VizLayoutOptions jarg1_);
  public final static native void VizLayoutOptions_SetServerQFPermission(long jarg1, VizLayoutOptions jarg1_, boolean jarg2);
  public final static native void VizLayoutOptions_SetShowWatermark(long jarg1, VizLayoutOptions jarg1_, String jarg2);
  public final static native void VizLayoutOptions_SetWatermarkMargin(long jarg1, VizLayoutOptions jarg1_, long jarg2);
  public final static native void VizLayoutOptions_SetShowOverlay(long jarg1, VizLayoutOptions jarg1_, String jarg2);
  public final static native long new_VizLayoutOptions();
  public final static native void delete_VizLayoutOptions(long jarg1);
  /**
   * Overloads differ only by trailing arguments. The int and field-name vector fill the r and fns
   * fields otherwise left at native defaults.
   */
  public final static native long new_WorksheetRegionRect__SWIG_0(long jarg1, TRect jarg1_, int jarg2);
  public final static native long new_WorksheetRegionRect__SWIG_1(long jarg1, TRect jarg1_);
  public final static native long new_WorksheetRegionRect__SWIG_2(long jarg1, TRect jarg1_, int jarg2, long jarg3, FieldNameVec jarg3_);
  public final static native void WorksheetRegionRect_r_set(long jarg1, WorksheetRegionRect jarg1_, int jarg2);
  public final static native int WorksheetRegionRect_r_get(long jarg1, WorksheetRegionRect jarg1_);
  public final static native void WorksheetRegionRect_fns_set(long jarg1, WorksheetRegionRect jarg1_, long jarg2, FieldNameVec jarg2_);
  public final static native long WorksheetRegionRect_fns_get(long jarg1, WorksheetRegionRect jarg1_);
  public final static native boolean WorksheetRegionRect_IsLegendRegion(long jarg1, WorksheetRegionRect jarg1_);
  public final static native void delete_WorksheetRegionRect(long jarg1);
  public final static native long new_BuilderConfigPresModel();
  public final static native void BuilderConfigPresModel_SetIsRenderCapable(long jarg1, BuilderConfigPresModel jarg1_, boolean jarg2);
  public final static native long new_Counter(String jarg1);
  public final static native long Counter_Get(long jarg1, Counter jarg1_);
  public final static native void delete_Counter(long jarg1);
  public final static native long SharedSessionsLoadWorkbookTotalHits_get();
  public final static native long SharedSessionsTransitionsToPrivateSessionData_get();
  public final static native long SharedSessionsFullPossibleCandidateHits_get();
  public final static native long new_MetricsOutput__SWIG_0(String jarg1);
  public final static native long new_MetricsOutput__SWIG_1();
  public final static native void MetricsOutput_WriteHeader(long jarg1, MetricsOutput jarg1_);
  /**
   * The context ID passes as BigInteger because it is an unsigned 64-bit value on the native side.
   */
  public final static native void MetricsOutput_SetRootContextId(long jarg1, MetricsOutput jarg1_, java.math.BigInteger jarg2);
  public final static native boolean MetricsOutput_SetRowDefinition(long jarg1, MetricsOutput jarg1_, String jarg2);
  public final static native void MetricsOutput_Register(long jarg1, MetricsOutput jarg1_);
  public final static native void MetricsOutput_Unregister(long jarg1, MetricsOutput jarg1_);
  public final static native java.math.BigInteger MetricsScopeBits_ElapsedTime_get();
  /**
   * Turns a list of mnemonics in one string into a bit mask returned as BigInteger. Unknown
   * mnemonics are handled natively.
   */
  public final static native java.math.BigInteger MetricsBitsUtils_GetMetricsBitsFromMnemonicList(String jarg1);
  public final static native long new_MetricsBitsUtils();
  public final static native void delete_MetricsBitsUtils(long jarg1);
  /**
   * Context IDs are BigInteger values; the second overload derives a new context from a given
   * parent ID.
   */
  public final static native java.math.BigInteger MetricsContext_Create__SWIG_0(boolean jarg1);
  public final static native java.math.BigInteger MetricsContext_Create__SWIG_1(java.math.BigInteger jarg1);
  public final static native long new_MetricsContext(java.math.BigInteger jarg1, java.math.BigInteger jarg2);
  /**
   * OpenScope and Close bracket a metrics context; AttachToThread and DetachFromThread should
   * likewise be paired on the same thread, or later work on that thread is recorded under the
   * wrong context.
   */
  public final static native void MetricsContext_OpenScope(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_Close(long jarg1, MetricsContext jarg1_);
  public final static native boolean MetricsContext_IsEnabled(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_SetName(long jarg1, MetricsContext jarg1_, String jarg2);
  public final static native void MetricsContext_AttachToThread(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_DetachFromThread(long jarg1, MetricsContext jarg1_);
  public final static native java.math.BigInteger MetricsContext_GetContextId(long jarg1, MetricsContext jarg1_);
  public final static native java.math.BigInteger MetricsContext_GetParentContextId(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_AddAttribute(long jarg1, MetricsContext jarg1_, String jarg2, String jarg3);
  public final static native void delete_MetricsContext(long jarg1);
  /**
   * A scope records against the given value; the BigInteger selects metric bits, for example the
   * ElapsedTime bit.
   */
  public final static native long new_MetricsScope__SWIG_0(long jarg1, MetricsValue jarg1_, java.math.BigInteger jarg2);
  public final static native long new_MetricsScope__SWIG_1(long jarg1, MetricsValue jarg1_);
  public final static native void MetricsScope_Close(long jarg1, MetricsScope jarg1_);
  public final static native boolean MetricsScope_IsOpen(long jarg1, MetricsScope jarg1_);
  /**
   * Emit needs two live MetricsValue addresses; both stay owned by the caller.
   */
  public final static native void MetricsScope_Emit(long jarg1, MetricsScope jarg1_, long jarg2, MetricsValue jarg2_, long jarg3, MetricsValue jarg3_);
  public final static native void delete_MetricsScope(long jarg1);
  public final static native long new_MetricsValue__SWIG_0(String jarg1);
  public final static native long new_MetricsValue__SWIG_1(double jarg1);
  public final static native void delete_MetricsValue(long jarg1);
  /**
   * SetBits returns a BigInteger mask; ClearBits takes the same form, so a mask returned by
   * SetBits can be passed back to clear those bits.
   */
  public final static native java.math.BigInteger MetricsManager_SetBits(long jarg1, MetricsManager jarg1_, java.math.BigInteger jarg2);
  public final static native void MetricsManager_ClearBits(long jarg1, MetricsManager jarg1_, java.math.BigInteger jarg2);
  /**
   * Returns the shared manager's address; it is not a caller allocation and should not be passed
   * to delete_MetricsManager.
   */
  public final static native long MetricsManager_GetInstance();
  public final static native long new_MetricsManager();
  public final static native void delete_MetricsManager(long jarg1);
  public final static native void BuilderVars_SetBuilderConfig(long jarg1, BuilderVars jarg1_, long jarg2, ConstBuilderConfigPresModelPtr jarg2_);
  public final static native void BuilderVars_SetClientRenderMode(long jarg1, BuilderVars jarg1_, boolean jarg2);
  public final static native long new_BuilderVars();
  /**
   * The long argument presumably selects a locale; the no-argument form uses a native default.
   */
  public final static native String L18N_GetListSeparator__SWIG_0(long jarg1);
  public final static native String L18N_GetListSeparator__SWIG_1();
  public final static native String GetAppBuildVersion();
  public final static native String GetAppProductVersion__SWIG_0(boolean jarg1);
  public final static native String GetAppProductVersion__SWIG_1();
  public final static native String GetAppExternalVersion__SWIG_0(boolean jarg1);
  public final static native String GetAppExternalVersion__SWIG_1();
  /**
   * Error codes come from the native library at runtime; compare against these getter results
   * rather than copied literals.
   */
  public final static native int WERR_SITE_CAPACITY_EXCEEDED_get();
  public final static native int WERR_SITE_TRIAL_EXPIRED_get();
  public final static native int WERR_WB_NO_OVERWRITE_get();
  public final static native int WERR_EXTRACT_APPEND_FILE_ACCESS_get();
  public final static native int WERR_UNKNOWN_get();
  public final static native long new_StringOptionTableBoolPair__SWIG_0();
  public final static native long new_StringOptionTableBoolPair__SWIG_1(long jarg1, StringOptionTable jarg1_, boolean jarg2);
  public final static native long new_StringOptionTableBoolPair__SWIG_2(long jarg1, StringOptionTableBoolPair jarg1_);
  public final static native void StringOptionTableBoolPair_first_set(long jarg1, StringOptionTableBoolPair jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long StringOptionTableBoolPair_first_get(long jarg1, StringOptionTableBoolPair jarg1_);
  public final static native void StringOptionTableBoolPair_second_set(long jarg1, StringOptionTableBoolPair jarg1_, boolean jarg2);
  public final static native boolean StringOptionTableBoolPair_second_get(long jarg1, StringOptionTableBoolPair jarg1_);
  public final static native void delete_StringOptionTableBoolPair(long jarg1);
  public final static native long new_StringOptionTableVector__SWIG_0();
  public final static native long new_StringOptionTableVector__SWIG_1(long jarg1);
  /**
   * Size and capacity are native counts returned as long; capacity can be larger than size but
   * never smaller.
   */
  public final static native long StringOptionTableVector__Size(long jarg1, StringOptionTableVector jarg1_);
  public final static native long StringOptionTableVector_capacity(long jarg1, StringOptionTableVector jarg1_);
}
