package com.elverel.nativeapi.dll;
import java.util.List;

/**
 * Every method here is a static native entry point whose body lives in the loaded native library,
 * so a signature change on either side only fails when the method is first called. The calls
 * appear to follow SWIG's conventions: each "long" argument carries a native address, and the
 * proxy object passed after it keeps that Java wrapper reachable until the call returns.
 */
public class NativeApiJNI {

    /**
     * The first long is the address of the vector and the second is the count to reserve room for.
     * The proxy after the address keeps it from being collected while native code uses the
     * address.
     */
    public final static native void StringOptionTableVector_reserve(long jarg1, StringOptionTableVector jarg1_, long jarg2);
    /**
     * This reports on the native vector the address points to. A zero address is not checked here,
     * so callers must pass a live pointer.
     */
    public final static native boolean StringOptionTableVector_isEmpty(long jarg1, StringOptionTableVector jarg1_);
    public final static native void StringOptionTableVector_clear(long jarg1, StringOptionTableVector jarg1_);
    /**
     * The element is passed both as its native address and as its proxy. The proxy keeps the
     * element from being freed before the native side has taken it.
     */
    public final static native void StringOptionTableVector_add(long jarg1, StringOptionTableVector jarg1_, long jarg2, StringOptionTable jarg2_);
    public final static native void StringOptionTableVector_push(long jarg1, StringOptionTableVector jarg1_, long jarg2, StringOptionTable jarg2_);
    /**
     * The index is a Java int while sizes come back as long, so callers converting a size to an
     * index must stay within int range. The returned long is a native address that the caller
     * wraps without owning it.
     */
    public final static native long StringOptionTableVector_get(long jarg1, StringOptionTableVector jarg1_, int jarg2);
    /**
     * Replaces the element at the int index with the element at the given address. The proxy
     * passed last keeps that element reachable for the call.
     */
    public final static native void StringOptionTableVector_set(long jarg1, StringOptionTableVector jarg1_, int jarg2, long jarg3, StringOptionTable jarg3_);
    /**
     * This frees the native vector. The address must not be used again afterwards, and calling it
     * twice on the same address frees the memory twice.
     */
    public final static native void delete_StringOptionTableVector(long jarg1);
    /**
     * The __SWIG_n suffixes mark overloads of one native constructor. Variant 0 takes no
     * arguments, and variant 1 takes a single long that the wrapper passes as a size or count.
     */
    public final static native long new_RefreshValidatorFilterVector__SWIG_0();
    public final static native long new_RefreshValidatorFilterVector__SWIG_1(long jarg1);
    /**
     * The size is returned as a long, so it can exceed the int range that get and set accept.
     */
    public final static native long RefreshValidatorFilterVector__Size(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native long RefreshValidatorFilterVector_capacity(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native void RefreshValidatorFilterVector_reserve(long jarg1, RefreshValidatorFilterVector jarg1_, long jarg2);
    public final static native boolean RefreshValidatorFilterVector_isEmpty(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native void RefreshValidatorFilterVector_clear(long jarg1, RefreshValidatorFilterVector jarg1_);
    /**
     * Elements of this vector are pairs. The pair's address and its proxy are passed together so
     * the pair stays alive while it is copied in.
     */
    public final static native void RefreshValidatorFilterVector_add(long jarg1, RefreshValidatorFilterVector jarg1_, long jarg2, StringOptionTableBoolPair jarg2_);
    public final static native void RefreshValidatorFilterVector_push(long jarg1, RefreshValidatorFilterVector jarg1_, long jarg2, StringOptionTableBoolPair jarg2_);
    public final static native long RefreshValidatorFilterVector_get(long jarg1, RefreshValidatorFilterVector jarg1_, int jarg2);
    public final static native void RefreshValidatorFilterVector_set(long jarg1, RefreshValidatorFilterVector jarg1_, int jarg2, long jarg3, StringOptionTableBoolPair jarg3_);
    public final static native void delete_RefreshValidatorFilterVector(long jarg1);
    /**
     * Smart-pointer constructors come in three forms. Variant 0 wraps an existing object given by
     * its address, variant 1 makes an empty pointer, and variant 2 copies another pointer.
     */
    public final static native long new_FiltersControllerPtr__SWIG_0(long jarg1, FiltersController jarg1_);
    public final static native long new_FiltersControllerPtr__SWIG_1();
    public final static native long new_FiltersControllerPtr__SWIG_2(long jarg1, FiltersControllerPtr jarg1_);
    /**
     * This releases only this pointer wrapper. Whether the object it points to is also released
     * depends on the native pointer type.
     */
    public final static native void delete_FiltersControllerPtr(long jarg1);
    /**
     * __ref__ and __deref__ expose the smart pointer's dereference operators. Each returns the
     * address of the object it points to, and that address is valid only while the pointer keeps
     * the object alive.
     */
    public final static native long FiltersControllerPtr___ref__(long jarg1, FiltersControllerPtr jarg1_);
    public final static native long FiltersControllerPtr___deref__(long jarg1, FiltersControllerPtr jarg1_);
    /**
     * The returned address is not owned by the caller and must not be passed to a delete method.
     */
    public final static native long FiltersControllerPtr_Get(long jarg1, FiltersControllerPtr jarg1_);
    /**
     * Each object argument arrives as an address followed by its proxy. The String goes through
     * JNI string conversion, and the trailing long is a plain value rather than an address.
     */
    public final static native long FiltersControllerPtr_SearchFilter(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5);
    public final static native long FiltersControllerPtr_GetFilter(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_);
    /**
     * The two overloads differ only in the final String. The IntList is passed by address,
     * presumably so the native side can fill it with the indices.
     */
    public final static native long FiltersControllerPtr_SearchFilterAndGetIndices__SWIG_0(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_, String jarg7);
    public final static native long FiltersControllerPtr_SearchFilterAndGetIndices__SWIG_1(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_);
    /**
     * This follows the same three-constructor pattern as FiltersControllerPtr.
     */
    public final static native long new_ServerFilterPtr__SWIG_0(long jarg1, ServerFilter jarg1_);
    public final static native long new_ServerFilterPtr__SWIG_1();
    public final static native long new_ServerFilterPtr__SWIG_2(long jarg1, ServerFilterPtr jarg1_);
    public final static native void delete_ServerFilterPtr(long jarg1);
    public final static native long ServerFilterPtr___ref__(long jarg1, ServerFilterPtr jarg1_);
    public final static native long ServerFilterPtr___deref__(long jarg1, ServerFilterPtr jarg1_);
    public final static native long ServerFilterPtr_Get(long jarg1, ServerFilterPtr jarg1_);
    /**
     * This follows the same three-constructor pattern as FiltersControllerPtr.
     */
    public final static native long new_ServerTablePtr__SWIG_0(long jarg1, ServerTable jarg1_);
    public final static native long new_ServerTablePtr__SWIG_1();
    public final static native long new_ServerTablePtr__SWIG_2(long jarg1, ServerTablePtr jarg1_);
    public final static native void delete_ServerTablePtr(long jarg1);
    public final static native long ServerTablePtr___ref__(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr___deref__(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr_Get(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr_GetSchema(long jarg1, ServerTablePtr jarg1_);
    /**
     * The Column is passed as an address and is only read for the duration of this call.
     */
    public final static native boolean ServerTablePtr_IsSelected(long jarg1, ServerTablePtr jarg1_, long jarg2, Column jarg2_);
    public final static native long ServerTablePtr_GetData(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr_GetActualSize(long jarg1, ServerTablePtr jarg1_);
    /**
     * This list holds ServerTablePtr elements and exposes the same vector operations as the other
     * vector types above.
     */
    public final static native long new_ServerTableList__SWIG_0();
    public final static native long new_ServerTableList__SWIG_1(long jarg1);
    public final static native long ServerTableList__Size(long jarg1, ServerTableList jarg1_);
    public final static native long ServerTableList_capacity(long jarg1, ServerTableList jarg1_);
    public final static native void ServerTableList_reserve(long jarg1, ServerTableList jarg1_, long jarg2);
    public final static native boolean ServerTableList_isEmpty(long jarg1, ServerTableList jarg1_);
    public final static native void ServerTableList_clear(long jarg1, ServerTableList jarg1_);
    public final static native void ServerTableList_add(long jarg1, ServerTableList jarg1_, long jarg2, ServerTablePtr jarg2_);
    public final static native void ServerTableList_push(long jarg1, ServerTableList jarg1_, long jarg2, ServerTablePtr jarg2_);
    public final static native long ServerTableList_get(long jarg1, ServerTableList jarg1_, int jarg2);
    public final static native void ServerTableList_set(long jarg1, ServerTableList jarg1_, int jarg2, long jarg3, ServerTablePtr jarg3_);
    public final static native void delete_ServerTableList(long jarg1);
    /**
     * This list holds ServerTableRow elements and exposes the same vector operations as the other
     * vector types above.
     */
    public final static native long new_ServerTableRows__SWIG_0();
    public final static native long new_ServerTableRows__SWIG_1(long jarg1);
    public final static native long ServerTableRows__Size(long jarg1, ServerTableRows jarg1_);
    public final static native long ServerTableRows_capacity(long jarg1, ServerTableRows jarg1_);
    public final static native void ServerTableRows_reserve(long jarg1, ServerTableRows jarg1_, long jarg2);
    public final static native boolean ServerTableRows_isEmpty(long jarg1, ServerTableRows jarg1_);
    public final static native void ServerTableRows_clear(long jarg1, ServerTableRows jarg1_);
    public final static native void ServerTableRows_add(long jarg1, ServerTableRows jarg1_, long jarg2, ServerTableRow jarg2_);
    public final static native void ServerTableRows_push(long jarg1, ServerTableRows jarg1_, long jarg2, ServerTableRow jarg2_);
    public final static native long ServerTableRows_get(long jarg1, ServerTableRows jarg1_, int jarg2);
    public final static native void ServerTableRows_set(long jarg1, ServerTableRows jarg1_, int jarg2, long jarg3, ServerTableRow jarg3_);
    public final static native void delete_ServerTableRows(long jarg1);
    /**
     * This is the session smart pointer. It follows the same three-constructor pattern, and all
     * session operations below take its address as the first argument.
     */
    public final static native long new_VQLSessionPtr__SWIG_0(long jarg1, VQLSession jarg1_);
    public final static native long new_VQLSessionPtr__SWIG_1();
    public final static native long new_VQLSessionPtr__SWIG_2(long jarg1, VQLSessionPtr jarg1_);
    public final static native void delete_VQLSessionPtr(long jarg1);
    public final static native long VQLSessionPtr___ref__(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr___deref__(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_Get(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetErrors(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetWarnings(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetSessionContext(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetResourceLimits(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_SetResourceLimits(long jarg1, VQLSessionPtr jarg1_, long jarg2, ResourceLimits jarg2_);
    /**
     * The variant without the int argument uses the native default for the omitted parameter.
     */
    public final static native void VQLSessionPtr_ClearState__SWIG_0(long jarg1, VQLSessionPtr jarg1_, int jarg2);
    public final static native void VQLSessionPtr_ClearState__SWIG_1(long jarg1, VQLSessionPtr jarg1_);
    /**
     * The TStringVector is passed by address. Variant 1 omits it and leaves the native default in
     * its place.
     */
    public final static native void VQLSessionPtr_LoadWorkbookFromFile__SWIG_0(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, long jarg4, TStringVector jarg4_);
    public final static native void VQLSessionPtr_LoadWorkbookFromFile__SWIG_1(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native void VQLSessionPtr_RevertWorkbook(long jarg1, VQLSessionPtr jarg1_);
    /**
     * Returns the workbook as a Java String that JNI converts from the native value, so the result
     * is a copy the native side does not keep.
     */
    public final static native String VQLSessionPtr_SaveWorkbook(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_SaveWorkbookFile__SWIG_0(long jarg1, VQLSessionPtr jarg1_, String jarg2, int jarg3);
    public final static native void VQLSessionPtr_SaveWorkbookFile__SWIG_1(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_SetAttribute(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native String VQLSessionPtr_GetAttribute(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native boolean VQLSessionPtr_HasAttribute(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_NewDataSourceFromDataServer(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native String VQLSessionPtr_NewDatasourceFromFile(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4);
    public final static native String VQLSessionPtr_CreateDatasourceXMLFromExtractFile(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native void VQLSessionPtr_SaveDataSourceFile__SWIG_0(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, int jarg4);
    public final static native void VQLSessionPtr_SaveDataSourceFile__SWIG_1(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native void VQLSessionPtr_ResetDataSource(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_ResetQueryCacheTimestamp(long jarg1, VQLSessionPtr jarg1_);
    /**
     * Overload 1 omits the boolean, so the native default applies.
     */
    public final static native void VQLSessionPtr_RefreshCachedData__SWIG_0(long jarg1, VQLSessionPtr jarg1_, int jarg2, boolean jarg3);
    public final static native void VQLSessionPtr_RefreshCachedData__SWIG_1(long jarg1, VQLSessionPtr jarg1_, int jarg2);
    public final static native String VQLSessionPtr_SaveCustomizedView(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_WriteThumbnail(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);
    public final static native void VQLSessionPtr_WriteResourceThumbnail(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4);
    /**
     * The TSize is passed by address, and the proxy after it keeps it alive during the native
     * write.
     */
    public final static native void VQLSessionPtr_WriteSnapshot(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, TSize jarg5_);
    public final static native long VQLSessionPtr_ComputeMetadata(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native String VQLSessionPtr_SaveSharedViews(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_NewSheet(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_HasSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native void VQLSessionPtr_SetActiveSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetActiveSheet(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_HasBaseSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetBaseSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    /**
     * The returned long is the address of a new native locator, and the caller's wrapper is
     * responsible for freeing it.
     */
    public final static native long VQLSessionPtr_GetCurrentSheetLocatorFromPublishedSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetPublishedSheetLocatorFromCurrentSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_);
    public final static native long VQLSessionPtr_GetFirstSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_);
    public final static native String VQLSessionPtr_GetSheetAttribute__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3);
    public final static native String VQLSessionPtr_GetSheetAttribute__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, String jarg3);
    public final static native void VQLSessionPtr_SetSheetAttribute__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3, String jarg4);
    public final static native void VQLSessionPtr_SetSheetAttribute__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, String jarg3, String jarg4);
    /**
     * Variant 2 passes a long in place of the two strings, so it takes a different native
     * parameter type rather than a name and value.
     */
    public final static native void VQLSessionPtr_SetSheetAttribute__SWIG_2(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_, long jarg3);
    public final static native long VQLSessionPtr_GetFiltersController(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsWorkbookModified(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_HandleWorkbookSaved(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native long VQLSessionPtr_NewLayoutIfDoesntExist(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_);
    public final static native long VQLSessionPtr_GetLayoutReference(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native long VQLSessionPtr_GetViewReference(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native boolean VQLSessionPtr_HasLayout(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native long VQLSessionPtr_GetSheetInfoModel(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_CheckConnection__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, StringOptionTable jarg2_, boolean jarg3);
    public final static native boolean VQLSessionPtr_CheckConnection__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, StringOptionTable jarg2_);
    /**
     * The vector of option tables is passed by address and read on the native side.
     */
    public final static native String VQLSessionPtr_CreateMappingKeychainFromFile(long jarg1, VQLSessionPtr jarg1_, String jarg2, long jarg3, StringOptionTableVector jarg3_);
    public final static native String VQLSessionPtr_GetCommandName(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native long VQLSessionPtr_GetWorldUpdate__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
    public final static native long VQLSessionPtr_GetWorldUpdate__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
    /**
     * The serialized variants return a java.util.List built on the native side, so no native
     * address is handed back for the result.
     */
    public final static native List VQLSessionPtr_GetWorldUpdateSerialized__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
    public final static native List VQLSessionPtr_GetWorldUpdateSerialized__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
    public final static native void VQLSessionPtr_PresetLocale(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_SetLanguage(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native boolean VQLSessionPtr_IsAuthoring(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsMetricsView(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsAdminView(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_SetUserName(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    /**
     * The boolean and int are passed by value. The returned String is a copy converted by JNI.
     */
    public final static native String VQLSessionPtr_GetPersistableKeychain(long jarg1, VQLSessionPtr jarg1_, boolean jarg2, int jarg3);
    public final static native long VQLSessionPtr_GetSessionKey(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_RefreshData(long jarg1, VQLSessionPtr jarg1_);
    /**
     * The locker pointer is passed by address. Overload 1 omits the boolean, so the native default
     * applies.
     */
    public final static native boolean VQLSessionPtr_CloneAndRecreateData__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, ReadWriteLockerPtr jarg2_, boolean jarg3);
    public final static native boolean VQLSessionPtr_CloneAndRecreateData__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, ReadWriteLockerPtr jarg2_);
    public final static native long VQLSessionPtr_GetLocker(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsUsingSharedSessionData(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsNew(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_ShouldKeepOnClearSession(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetServerTempFileOwner(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetServerMementos(long jarg1, VQLSessionPtr jarg1_);
    /**
     * These _get methods read native attribute members and return them as converted Java Strings.
     */
    public final static native String VQLSessionPtr_attrApplyCustomizedViews_get(long jarg1, VQLSessionPtr jarg1_);
    public final static native String VQLSessionPtr_attrCVData_get(long jarg1, VQLSessionPtr jarg1_);
    public final static native String VQLSessionPtr_attrDisableSharedSessions_get(long jarg1, VQLSessionPtr jarg1_);
    /**
     * The image smart pointer follows the same three-constructor pattern as the other pointer
     * types.
     */
    public final static native long new_WorksheetImagePtr__SWIG_0(long jarg1, WorksheetImage jarg1_);
    public final static native long new_WorksheetImagePtr__SWIG_1();
    public final static native long new_WorksheetImagePtr__SWIG_2(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void delete_WorksheetImagePtr(long jarg1);
    public final static native long WorksheetImagePtr___ref__(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr___deref__(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_Get(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_ClearActionURLsToLaunch(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_ClearDirtyRegions(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_CollectDirtyRegions(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_DoQuickSort(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
    public final static native long WorksheetImagePtr_GetActionURLsToLaunch(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_GetDirtyRegions(long jarg1, WorksheetImagePtr jarg1_);
    /**
     * GetDirtyRegionsRef and GetDirtyRegions both return an address. The Ref form presumably
     * points at storage inside the image, so it stays valid only while the image is alive.
     */
    public final static native long WorksheetImagePtr_GetDirtyRegionsRef(long jarg1, WorksheetImagePtr jarg1_);
    public final static native String WorksheetImagePtr_GetDragSelectUbertip(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_);
    public final static native int WorksheetImagePtr_GetFieldNameId(long jarg1, WorksheetImagePtr jarg1_, long jarg2, FieldNameVec jarg2_);
    public final static native long WorksheetImagePtr_GetLayoutManager(long jarg1, WorksheetImagePtr jarg1_);
    /**
     * The page names come back as a java.util.List built natively rather than as a native address.
     */
    public final static native List WorksheetImagePtr_GetPageNames(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_GetPageNumber(long jarg1, WorksheetImagePtr jarg1_);
    /**
     * Overload 1 drops the last boolean, and the native default fills it.
     */
    public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5, boolean jarg6);
    public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5);
}
