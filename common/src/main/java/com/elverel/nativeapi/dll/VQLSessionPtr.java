/*
 * Wraps a native session handle so Java code can drive a native session. Each method forwards its
 * arguments, together with the stored native address, to a static method of NativeApiJNI and wraps
 * any returned address in the matching Java wrapper. The handle is either owned, and then freed
 * once by delete or by finalization, or only borrowed. Returned wrappers come in two kinds: those
 * built with an ownership flag of true, which free their own native copy, and those built with
 * false, which Java never frees.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class VQLSessionPtr {
  /**
   * Native address of the wrapped handle; 0 means there is no object, either because 0 was passed
   * in or because delete has already run.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native handle; delete clears it before the native free,
   * so the handle is freed at most once.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the address unchanged; with cMemoryOwn false the caller keeps responsibility for
   * freeing the native object.
   */
  public VQLSessionPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand this object to native code; a null wrapper maps to address 0 instead
   * of throwing.
   */
  public static long getCPtr(VQLSessionPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned handle when the collector reclaims the wrapper, even if delete was never
   * called; after an explicit delete this does nothing.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free the handle. Example: on an
   * owning wrapper the first call clears the flag, frees the handle and sets the address to 0, and
   * a second call sees 0 and returns. A borrowing wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_VQLSessionPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * All three constructors below ask native code for a new handle and always take ownership of it.
   * Passing objectPtr next to its address keeps that Java object reachable until the native call
   * returns.
   */
  public VQLSessionPtr(VQLSession objectPtr) {
    this(NativeApiJNI.new_VQLSessionPtr__SWIG_0(VQLSession.getCPtr(objectPtr), objectPtr), true);
  }

  public VQLSessionPtr() {
    this(NativeApiJNI.new_VQLSessionPtr__SWIG_1(), true);
  }

  /**
   * Builds a separate native handle from rhs, so this wrapper and rhs each own and free their own
   * handle.
   */
  public VQLSessionPtr(VQLSessionPtr rhs) {
    this(NativeApiJNI.new_VQLSessionPtr__SWIG_2(VQLSessionPtr.getCPtr(rhs), rhs), true);
  }

  /**
   * Returns a borrowed view of the session. Unlike __deref__ and Get, it does not check for
   * address 0 and can therefore wrap 0.
   */
  public VQLSession __ref__() {
    return new VQLSession(NativeApiJNI.VQLSessionPtr___ref__(swigCPtr, this), false);
  }

  /**
   * Maps native address 0 to null rather than to a wrapper around 0; a non-null result is borrowed
   * and never freed by Java.
   */
  public VQLSession __deref__() {
    long cPtr = NativeApiJNI.VQLSessionPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new VQLSession(cPtr, false);
  }

  /**
   * Applies the same null mapping and borrowing as __deref__.
   */
  public VQLSession Get() {
    long cPtr = NativeApiJNI.VQLSessionPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new VQLSession(cPtr, false);
  }

  /**
   * The error list here and the warning list below are borrowed views (ownership false), so
   * deleting them from Java frees nothing.
   */
  public DetailedErrorMsgList GetErrors() {
    return new DetailedErrorMsgList(NativeApiJNI.VQLSessionPtr_GetErrors(swigCPtr, this), false);
  }

  public WarningMsgList GetWarnings() {
    return new WarningMsgList(NativeApiJNI.VQLSessionPtr_GetWarnings(swigCPtr, this), false);
  }

  /**
   * Unlike most getters in this class, this one returns an owning wrapper, so the context wrapper
   * frees its own native handle when it is deleted or finalized.
   */
  public SessionContextPtr GetSessionContext() {
    return new SessionContextPtr(
        NativeApiJNI.VQLSessionPtr_GetSessionContext(swigCPtr, this), true);
  }

  public ResourceLimits GetResourceLimits() {
    return new ResourceLimits(NativeApiJNI.VQLSessionPtr_GetResourceLimits(swigCPtr, this), false);
  }

  /**
   * The limits object is passed both by address and as an object, which keeps it reachable during
   * the call; a null limits becomes address 0.
   */
  public void SetResourceLimits(ResourceLimits limits) {
    NativeApiJNI.VQLSessionPtr_SetResourceLimits(
        swigCPtr, this, ResourceLimits.getCPtr(limits), limits);
  }

  /**
   * The no-argument overload below calls a separate native entry point that receives no flags at
   * all.
   */
  public void ClearState(int clearDataSessionFlags) {
    NativeApiJNI.VQLSessionPtr_ClearState__SWIG_0(swigCPtr, this, clearDataSessionFlags);
  }

  public void ClearState() {
    NativeApiJNI.VQLSessionPtr_ClearState__SWIG_1(swigCPtr, this);
  }

  /**
   * Only this overload also passes logEntries; the two-argument form below calls a different
   * native entry point without it.
   */
  public void LoadWorkbookFromFile(String path, String deobfuscationKeychainPath, TStringVector logEntries) {
    NativeApiJNI.VQLSessionPtr_LoadWorkbookFromFile__SWIG_0(
        swigCPtr, this, path, deobfuscationKeychainPath,
        TStringVector.getCPtr(logEntries), logEntries);
  }

  public void LoadWorkbookFromFile(String path, String deobfuscationKeychainPath) {
    NativeApiJNI.VQLSessionPtr_LoadWorkbookFromFile__SWIG_1(
        swigCPtr, this, path, deobfuscationKeychainPath);
  }

  public void RevertWorkbook() {
    NativeApiJNI.VQLSessionPtr_RevertWorkbook(swigCPtr, this);
  }

  /**
   * Returns the native result as a String instead of writing a file; the SaveWorkbookFile
   * overloads take a path.
   */
  public String SaveWorkbook() {
    return NativeApiJNI.VQLSessionPtr_SaveWorkbook(swigCPtr, this);
  }

  /**
   * The one-argument overload below calls its own native entry point and passes no compression
   * level.
   */
  public void SaveWorkbookFile(String path, int compressionLevel) {
    NativeApiJNI.VQLSessionPtr_SaveWorkbookFile__SWIG_0(swigCPtr, this, path, compressionLevel);
  }

  public void SaveWorkbookFile(String path) {
    NativeApiJNI.VQLSessionPtr_SaveWorkbookFile__SWIG_1(swigCPtr, this, path);
  }

  public void SetAttribute(String name, String value) {
    NativeApiJNI.VQLSessionPtr_SetAttribute(swigCPtr, this, name, value);
  }

  public String GetAttribute(String name) {
    return NativeApiJNI.VQLSessionPtr_GetAttribute(swigCPtr, this, name);
  }

  public boolean HasAttribute(String name) {
    return NativeApiJNI.VQLSessionPtr_HasAttribute(swigCPtr, this, name);
  }

  public void NewDataSourceFromDataServer(String dataServerDataSource, String deobfuscationKeychain) {
    NativeApiJNI.VQLSessionPtr_NewDataSourceFromDataServer(
        swigCPtr, this, dataServerDataSource, deobfuscationKeychain);
  }

  /**
   * All three String arguments go to native code unchanged, and the native String result is
   * returned as is.
   */
  public String NewDatasourceFromFile(
      String referencePath, String stateReference, String setConnectionInfo) {
    return NativeApiJNI.VQLSessionPtr_NewDatasourceFromFile(
        swigCPtr, this, referencePath, stateReference, setConnectionInfo);
  }

  public String CreateDatasourceXMLFromExtractFile(String filePath, String dataSourceName) {
    return NativeApiJNI.VQLSessionPtr_CreateDatasourceXMLFromExtractFile(
        swigCPtr, this, filePath, dataSourceName);
  }

  /**
   * As with SaveWorkbookFile, omitting compressionLevel selects a separate native entry point.
   */
  public void SaveDataSourceFile(String path, String dataSourceName, int compressionLevel) {
    NativeApiJNI.VQLSessionPtr_SaveDataSourceFile__SWIG_0(
        swigCPtr, this, path, dataSourceName, compressionLevel);
  }

  public void SaveDataSourceFile(String path, String dataSourceName) {
    NativeApiJNI.VQLSessionPtr_SaveDataSourceFile__SWIG_1(
        swigCPtr, this, path, dataSourceName);
  }

  public void ResetDataSource(String sourceDataSource) {
    NativeApiJNI.VQLSessionPtr_ResetDataSource(swigCPtr, this, sourceDataSource);
  }

  public void ResetQueryCacheTimestamp() {
    NativeApiJNI.VQLSessionPtr_ResetQueryCacheTimestamp(swigCPtr, this);
  }

  /**
   * The one-argument overload below calls another native entry point and passes no waitForResults
   * value.
   */
  public void RefreshCachedData(int classes, boolean waitForResults) {
    NativeApiJNI.VQLSessionPtr_RefreshCachedData__SWIG_0(swigCPtr, this, classes, waitForResults);
  }

  public void RefreshCachedData(int iClasses) {
    NativeApiJNI.VQLSessionPtr_RefreshCachedData__SWIG_1(swigCPtr, this, iClasses);
  }

  public String SaveCustomizedView(String viewName) {
    return NativeApiJNI.VQLSessionPtr_SaveCustomizedView(swigCPtr, this, viewName);
  }

  public void WriteThumbnail(String sheetLocatorPath, String outputPath, String format, boolean isPublished) {
    NativeApiJNI.VQLSessionPtr_WriteThumbnail(
        swigCPtr, this, sheetLocatorPath, outputPath, format, isPublished);
  }

  public void WriteResourceThumbnail(String resourceFileName, String outputPath, String format) {
    NativeApiJNI.VQLSessionPtr_WriteResourceThumbnail(
        swigCPtr, this, resourceFileName, outputPath, format);
  }

  public void WriteSnapshot(String sheetLocatorPath, String outputPath, String format, TSize dimensions) {
    NativeApiJNI.VQLSessionPtr_WriteSnapshot(
        swigCPtr, this, sheetLocatorPath, outputPath,
        format, TSize.getCPtr(dimensions), dimensions);
  }

  /**
   * The metadata wrapper is owning and frees its native object when deleted or finalized.
   */
  public SheetPublishMetadata ComputeMetadata(String path) {
    return new SheetPublishMetadata(NativeApiJNI.VQLSessionPtr_ComputeMetadata(swigCPtr, this, path), true);
  }

  public String SaveSharedViews() {
    return NativeApiJNI.VQLSessionPtr_SaveSharedViews(swigCPtr, this);
  }

  /**
   * Returns an owning locator; the wrapper frees its native copy itself.
   */
  public SheetLocator NewSheet() {
    return new SheetLocator(NativeApiJNI.VQLSessionPtr_NewSheet(swigCPtr, this), true);
  }

  public boolean HasSheet(SheetLocator sheetLocator) {
    return NativeApiJNI.VQLSessionPtr_HasSheet(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator);
  }

  /**
   * Returns null when the native call yields address 0; a non-null sheet is borrowed.
   */
  public WorksheetDoc GetSheet(SheetLocator sheetLocator) {
    long cPtr = NativeApiJNI.VQLSessionPtr_GetSheet(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator);
    return (cPtr == 0) ? null : new WorksheetDoc(cPtr, false);
  }

  public void SetActiveSheet(SheetLocator sheetLocator) {
    NativeApiJNI.VQLSessionPtr_SetActiveSheet(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator);
  }

  /**
   * The active-sheet locator is borrowed and is not checked for address 0.
   */
  public SheetLocator GetActiveSheet() {
    return new SheetLocator(NativeApiJNI.VQLSessionPtr_GetActiveSheet(swigCPtr, this), false);
  }

  public boolean HasBaseSheet(SheetLocator sheetLocator) {
    return NativeApiJNI.VQLSessionPtr_HasBaseSheet(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator);

  }

  /**
   * Uses the same null mapping as GetSheet, but returns the base document type.
   */
  public BaseSheetDoc GetBaseSheet(SheetLocator sheetLocator) {
    long cPtr = NativeApiJNI.VQLSessionPtr_GetBaseSheet(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator);
    return (cPtr == 0) ? null : new BaseSheetDoc(cPtr, false);
  }

  /**
   * The result is owning and never checked for 0. The reverse lookup below instead returns null
   * for 0 and a borrowed locator otherwise, so callers must handle each differently.
   */
  public SheetLocator GetCurrentSheetLocatorFromPublishedSheetLocator(SheetLocator publishedSheetLocator) {
    return new SheetLocator(
        NativeApiJNI.VQLSessionPtr_GetCurrentSheetLocatorFromPublishedSheetLocator(
            swigCPtr, this, SheetLocator.getCPtr(publishedSheetLocator), publishedSheetLocator),
        true);
  }

  public SheetLocator GetPublishedSheetLocatorFromCurrentSheetLocator(SheetLocator currentSheetLocator) {
    long cPtr = NativeApiJNI.VQLSessionPtr_GetPublishedSheetLocatorFromCurrentSheetLocator(
        swigCPtr, this, SheetLocator.getCPtr(currentSheetLocator), currentSheetLocator);
    return (cPtr == 0) ? null : new SheetLocator(cPtr, false);
  }

  /**
   * Both lookups from a BaseSheetDoc return owning locators without any null check.
   */
  public SheetLocator GetSheetLocator(BaseSheetDoc baseSheetDoc) {
    return new SheetLocator(
        NativeApiJNI.VQLSessionPtr_GetSheetLocator(
            swigCPtr, this, BaseSheetDoc.getCPtr(baseSheetDoc), baseSheetDoc),
        true);
  }

  public SheetLocator GetFirstSheetLocator(BaseSheetDoc baseSheetDoc) {
    return new SheetLocator(
        NativeApiJNI.VQLSessionPtr_GetFirstSheetLocator(
            swigCPtr, this, BaseSheetDoc.getCPtr(baseSheetDoc), baseSheetDoc),
        true);
  }

  /**
   * The sheet can be chosen by document or by locator; each choice maps to its own native entry
   * point.
   */
  public String GetSheetAttribute(BaseSheetDoc baseSheetDoc, String name) {
    return NativeApiJNI.VQLSessionPtr_GetSheetAttribute__SWIG_0(
        swigCPtr, this, BaseSheetDoc.getCPtr(baseSheetDoc), baseSheetDoc, name);
  }

  public String GetSheetAttribute(SheetLocator sheetLocator, String name) {
    return NativeApiJNI.VQLSessionPtr_GetSheetAttribute__SWIG_1(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator, name);
  }

  public void SetSheetAttribute(BaseSheetDoc baseSheetDoc, String name, String value) {
    NativeApiJNI.VQLSessionPtr_SetSheetAttribute__SWIG_0(
        swigCPtr, this, BaseSheetDoc.getCPtr(baseSheetDoc), baseSheetDoc, name, value);
  }

  public void SetSheetAttribute(SheetLocator sheetLocator, String name, String value) {
    NativeApiJNI.VQLSessionPtr_SetSheetAttribute__SWIG_1(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator, name, value);
  }

  /**
   * Only the element's native address is forwarded; the element wrapper itself is not passed.
   */
  public void SetSheetAttribute(BaseSheetDoc baseSheetDoc, SWIGTYPE_p_DOMElement element) {
    NativeApiJNI.VQLSessionPtr_SetSheetAttribute__SWIG_2(
        swigCPtr, this, BaseSheetDoc.getCPtr(baseSheetDoc), baseSheetDoc,
        SWIGTYPE_p_DOMElement.getCPtr(element));
  }

  /**
   * The controller wrapper is owning and frees its handle when deleted or finalized.
   */
  public FiltersControllerPtr GetFiltersController() {
    return new FiltersControllerPtr(NativeApiJNI.VQLSessionPtr_GetFiltersController(swigCPtr, this), true);
  }

  public boolean IsWorkbookModified() {
    return NativeApiJNI.VQLSessionPtr_IsWorkbookModified(swigCPtr, this);
  }

  public void HandleWorkbookSaved(String path) {
    NativeApiJNI.VQLSessionPtr_HandleWorkbookSaved(swigCPtr, this, path);
  }

  /**
   * Returns an owning pair whose native object is freed with the wrapper.
   */
  public EnsureLayoutPair NewLayoutIfDoesntExist(BaseSheetDoc baseSheetDoc) {
    return new EnsureLayoutPair(
        NativeApiJNI.VQLSessionPtr_NewLayoutIfDoesntExist(
            swigCPtr, this, BaseSheetDoc.getCPtr(baseSheetDoc), baseSheetDoc),
        true);
  }

  /**
   * The two reference getters return borrowed images with no null check.
   */
  public DashboardImage GetLayoutReference(String worksheetName) {
    return new DashboardImage(NativeApiJNI.VQLSessionPtr_GetLayoutReference(swigCPtr, this, worksheetName), false);
  }

  public WorksheetImage GetViewReference(SheetLocator sheetLocator) {
    return new WorksheetImage(NativeApiJNI.VQLSessionPtr_GetViewReference(
        swigCPtr, this, SheetLocator.getCPtr(sheetLocator), sheetLocator), false);
  }

  public boolean HasLayout(String worksheetName) {
    return NativeApiJNI.VQLSessionPtr_HasLayout(swigCPtr, this, worksheetName);
  }

  public SheetInfoModel GetSheetInfoModel() {
    return new SheetInfoModel(NativeApiJNI.VQLSessionPtr_GetSheetInfoModel(swigCPtr, this), false);
  }

  /**
   * The one-argument overload below calls a separate native entry point and passes no
   * silentConnect value.
   */
  public boolean CheckConnection(StringOptionTable options, boolean silentConnect) {
    return NativeApiJNI.VQLSessionPtr_CheckConnection__SWIG_0(
        swigCPtr, this, StringOptionTable.getCPtr(options), options, silentConnect);
  }

  public boolean CheckConnection(StringOptionTable options) {
    return NativeApiJNI.VQLSessionPtr_CheckConnection__SWIG_1(
        swigCPtr, this, StringOptionTable.getCPtr(options), options);
  }

  public String CreateMappingKeychainFromFile(String fileName, StringOptionTableVector options) {
    return NativeApiJNI.VQLSessionPtr_CreateMappingKeychainFromFile(
        swigCPtr, this, fileName, StringOptionTableVector.getCPtr(options), options);
  }

  public String GetCommandName(String command, String linkId) {
    return NativeApiJNI.VQLSessionPtr_GetCommandName(swigCPtr, this, command, linkId);
  }

  /**
   * The four world-update methods differ in whether viewModelOnly is passed and in result form.
   * The first two return owning native handles; the serialized pair returns an untyped List taken
   * straight from native code.
   */
  public SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t GetWorldUpdate(SheetLocator currentSheetLocator, boolean force) {
    return new SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t(
        NativeApiJNI.VQLSessionPtr_GetWorldUpdate__SWIG_0(
            swigCPtr, this, SheetLocator.getCPtr(currentSheetLocator), currentSheetLocator, force),
        true);
  }

  public SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t GetWorldUpdate(SheetLocator currentSheetLocator, boolean force, boolean viewModelOnly) {
    return new SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t(
        NativeApiJNI.VQLSessionPtr_GetWorldUpdate__SWIG_1(
            swigCPtr, this, SheetLocator.getCPtr(currentSheetLocator), currentSheetLocator, force, viewModelOnly),
        true);
  }

  public List GetWorldUpdateSerialized(SheetLocator currentSheetLocator, boolean force) {
    return NativeApiJNI.VQLSessionPtr_GetWorldUpdateSerialized__SWIG_0(
        swigCPtr, this, SheetLocator.getCPtr(currentSheetLocator), currentSheetLocator, force);
  }

  public List GetWorldUpdateSerialized(SheetLocator currentSheetLocator, boolean force, boolean viewModelOnly) {
    return NativeApiJNI.VQLSessionPtr_GetWorldUpdateSerialized__SWIG_1(
        swigCPtr, this, SheetLocator.getCPtr(currentSheetLocator), currentSheetLocator, force, viewModelOnly);
  }

  public void PresetLocale(String locale) {
    NativeApiJNI.VQLSessionPtr_PresetLocale(swigCPtr, this, locale);
  }

  public void SetLanguage(String language) {
    NativeApiJNI.VQLSessionPtr_SetLanguage(swigCPtr, this, language);
  }

  public boolean IsAuthoring() {
    return NativeApiJNI.VQLSessionPtr_IsAuthoring(swigCPtr, this);
  }

  public boolean IsMetricsView() {
    return NativeApiJNI.VQLSessionPtr_IsMetricsView(swigCPtr, this);
  }

  public boolean IsAdminView() {
    return NativeApiJNI.VQLSessionPtr_IsAdminView(swigCPtr, this);
  }

  public void SetUserName(String userName) {
    NativeApiJNI.VQLSessionPtr_SetUserName(swigCPtr, this, userName);
  }

  /**
   * Both arguments are forwarded unchanged, and the result comes back as a native String.
   */
  public String GetPersistableKeychain(boolean localKeysOnly, int minKeychainVersion) {
    return NativeApiJNI.VQLSessionPtr_GetPersistableKeychain(
        swigCPtr, this, localKeysOnly, minKeychainVersion);
  }

  /**
   * The session key is borrowed and never freed from Java.
   */
  public SessionKey GetSessionKey() {
    return new SessionKey(NativeApiJNI.VQLSessionPtr_GetSessionKey(swigCPtr, this), false);
  }

  public void RefreshData() {
    NativeApiJNI.VQLSessionPtr_RefreshData(swigCPtr, this);
  }

  /**
   * Passes the lock both by address and as an object; the one-argument overload below leaves out
   * prioritizeData.
   */
  public boolean CloneAndRecreateData(ReadWriteLockerPtr lock, boolean prioritizeData) {
    return NativeApiJNI.VQLSessionPtr_CloneAndRecreateData__SWIG_0(
        swigCPtr, this, ReadWriteLockerPtr.getCPtr(lock), lock, prioritizeData);
  }

  public boolean CloneAndRecreateData(ReadWriteLockerPtr lock) {
    return NativeApiJNI.VQLSessionPtr_CloneAndRecreateData__SWIG_1(
        swigCPtr, this, ReadWriteLockerPtr.getCPtr(lock), lock);
  }

  /**
   * Returns an owning locker wrapper, separate from the one a caller passes to
   * CloneAndRecreateData.
   */
  public ReadWriteLockerPtr GetLocker() {
    return new ReadWriteLockerPtr(NativeApiJNI.VQLSessionPtr_GetLocker(swigCPtr, this), true);
  }

  public boolean IsUsingSharedSessionData() {
    return NativeApiJNI.VQLSessionPtr_IsUsingSharedSessionData(swigCPtr, this);
  }

  public boolean IsNew() {
    return NativeApiJNI.VQLSessionPtr_IsNew(swigCPtr, this);
  }

  public boolean ShouldKeepOnClearSession() {
    return NativeApiJNI.VQLSessionPtr_ShouldKeepOnClearSession(swigCPtr, this);
  }

  /**
   * Both server helper objects are borrowed views with no null check.
   */
  public ServerTempFileOwner GetServerTempFileOwner() {
    return new ServerTempFileOwner(NativeApiJNI.VQLSessionPtr_GetServerTempFileOwner(swigCPtr, this), false);
  }

  public ServerMementos GetServerMementos() {
    return new ServerMementos(NativeApiJNI.VQLSessionPtr_GetServerMementos(swigCPtr, this), false);
  }

  /**
   * Each of these three getters reads one native value through its own entry point and takes no
   * name, unlike GetAttribute.
   */
  public String getAttrApplyCustomizedViews() {
    return NativeApiJNI.VQLSessionPtr_attrApplyCustomizedViews_get(swigCPtr, this);
  }

  public String getAttrCVData() {
    return NativeApiJNI.VQLSessionPtr_attrCVData_get(swigCPtr, this);
  }

  public String getAttrDisableSharedSessions() {
    return NativeApiJNI.VQLSessionPtr_attrDisableSharedSessions_get(swigCPtr, this);
  }
}
