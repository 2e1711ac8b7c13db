package com.elverel.nativeapi.dll;

import java.util.List;

/**
 * A session consists of everything needed for running VizQL query, and executes
 * in a single threaded style. Threading with a session is the responsibility of
 * the caller.
 * <p>
 * A new session is created with VQLSessionManager. Session pointers are guarded
 * pointers that automatically destroy the session after all references to a
 * session go out of scope.
 */
public class VQLSession {
  /**
   * Address of the native session object; 0 means this wrapper has been released or never held
   * one. Every instance method passes it to the native side unchanged.
   */
  private long swigCPtr;
  /**
   * True when this wrapper is responsible for releasing the native object. The two public
   * constructors without a pointer argument set it to true; wrappers built from a raw pointer take
   * whatever the caller passes.
   */
  protected boolean swigCMemOwn;
  
  /**
   * Wraps an existing native pointer without copying it. Pass cMemoryOwn as true only when no
   * other holder will release the same object.
   */
  public VQLSession(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Gives the raw native address for passing to JNI calls. A null wrapper maps to 0, so native
   * code receives a null pointer rather than Java throwing here.
   */
  public static long getCPtr(VQLSession obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * This class has no finalize, so nothing here runs automatically on garbage collection and
   * callers must decide when to call delete. Synchronized so that two threads cannot both see a
   * nonzero pointer and act on it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // An owning wrapper cannot free the native object from Java. The flag is cleared before the
      // throw, so the first call throws but leaves swigCPtr set. A second call then skips this
      // branch and only zeroes the pointer, without freeing anything.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      // Once zeroed, every later instance call passes a null native pointer.
      swigCPtr = 0;
    }
  }
  
  /**
   * Creates a new session, no workbook is associated with the session by
   * default.
   * <p>
   * To create a session associated with a workbook, use VQLSessionManager.
   */
  public VQLSession(boolean autocommit) {
    // The wrapper owns the new native session, so delete() on it will throw the first time.
    this(NativeApiJNI.new_VQLSession__SWIG_0(autocommit), true);
  }
  
  /**
   * Creates a new session, no workbook is associated with the session by
   * default.
   * <p>
   * To create a session associated with a workbook, use VQLSessionManager.
   */
  public VQLSession() {
    this(NativeApiJNI.new_VQLSession__SWIG_1(), true);
  }
  
  /**
   * Get error messages from the last command call.
   */
  public DetailedErrorMsgList GetErrors() {
    // Not owned: the list belongs to the session and reflects only the last command. Read it
    // before issuing another call and before the session goes away.
    return new DetailedErrorMsgList(NativeApiJNI.VQLSession_GetErrors(swigCPtr, this), false);
  }
  
  /**
   * Get warning messages from the last command call.
   */
  public WarningMsgList GetWarnings() {
    return new WarningMsgList(NativeApiJNI.VQLSession_GetWarnings(swigCPtr, this), false);
  }
  
  /**
   * Get the SessionContext for the current session
   */
  public SessionContextPtr GetSessionContext() {
    // Owned by the caller, unlike the error and warning lists, so it is a separate handle that may
    // be released independently of this session.
    return new SessionContextPtr(NativeApiJNI.VQLSession_GetSessionContext(swigCPtr, this), true);
  }
  
  /**
   * Gets the resource limits for the current session.
   */
  public ResourceLimits GetResourceLimits() {
    // Not owned: the returned object points into the session's own state.
    return new ResourceLimits(NativeApiJNI.VQLSession_GetResourceLimits(swigCPtr, this), false);
  }
  
  /**
   * Sets the resource limits for the current session.
   */
  public void SetResourceLimits(ResourceLimits limits) {
    // Both the raw address and the Java object are passed, which keeps limits reachable for the
    // duration of the native call.
    NativeApiJNI.VQLSession_SetResourceLimits(swigCPtr, this, ResourceLimits.getCPtr(limits), limits);
  }
  
  /**
   * Clears global state selected by the given mask of Tableau clear flags.
   * @param mask - mask of Tableau clear flags
   */
  public static void ClearState(int mask) {
    // Static: the mask selects global state, so this affects every session, not just one.
    NativeApiJNI.VQLSession_ClearState__SWIG_0(mask);
  }
  
  /**
   * Clears global state using the default clear flags.
   */
  public static void ClearState() {
    NativeApiJNI.VQLSession_ClearState__SWIG_1();
  }
  
  /**
   * Loads the VQLSession with a workbook load job and optionally exposes the
   * workbook's referenced extracts tableau extract database files (TDE).
   *  @param workbookPath full path to the workbook to load (twb or twbx)
   *  @param tdeFolder can be an empty string if the workbook contains no extracts or if the workbooks extracts should not be made available to tde API
   *  @param dataServerOptions data server options, can be null if not needed
   */
  public void LoadWorkbookFromFile(String workbookPath, String tdeFolder, TStringVector dataServerOptions) {
    // A null dataServerOptions becomes a 0 native pointer through getCPtr.
    NativeApiJNI.VQLSession_LoadWorkbookFromFile__SWIG_0(swigCPtr, this, workbookPath, tdeFolder, TStringVector.getCPtr(dataServerOptions), dataServerOptions);
  }
  
  /**
   * Loads the VQLSession with a workbook load job and optionally exposes the
   * workbook's referenced extracts tableau extract database files (TDE).
   *  @param workbookPath full path to the workbook to load (twb or twbx)
   *  @param tdeFolder can be empty for no tde folder
   */
  public void LoadWorkbookFromFile(String workbookPath, String tdeFolder) {
    NativeApiJNI.VQLSession_LoadWorkbookFromFile__SWIG_1(swigCPtr, this, workbookPath, tdeFolder);
  }
  
  /**
   * Revert the workbook to the last saved state
   */
  public void RevertWorkbook() {
    NativeApiJNI.VQLSession_RevertWorkbook(swigCPtr, this);
  }
  
  /**
   * Returns the workbook in the session as a string
   */
  public String SaveWorkbook() {
    return NativeApiJNI.VQLSession_SaveWorkbook(swigCPtr, this);
  }
  
  /**
   * Save the workbook for the session to a file.
   * @param saveFlags combination of SaveFlags values
   */
  public void SaveWorkbookFile(String saveLoc, int saveFlags) {
    // saveFlags takes values from SaveFlags, whose numbers are read from the native side at class
    // load rather than fixed in Java.
    NativeApiJNI.VQLSession_SaveWorkbookFile__SWIG_0(swigCPtr, this, saveLoc, saveFlags);
  }
  
  /**
   * Save the workbook for the session to a file using the default flags.
   * <p>
   *  See SaveWorkbookFile(String saveLoc, int saveFlags)
   */
  public void SaveWorkbookFile(String saveLoc) {
    NativeApiJNI.VQLSession_SaveWorkbookFile__SWIG_1(swigCPtr, this, saveLoc);
  }
  
  /**
   * Sets a string attribute to the session.
   */
  public void SetAttribute(String key, String value) {
    NativeApiJNI.VQLSession_SetAttribute(swigCPtr, this, key, value);
  }
  
  /**
   * Gets a string attribute from the session.
   */
  public String GetAttribute(String key) {
    return NativeApiJNI.VQLSession_GetAttribute(swigCPtr, this, key);
  }
  
  /**
   * Whether the session has an attribute or not. Same key can be used for
   * SetAttribute.
   */
  public boolean HasAttribute(String key) {
    return NativeApiJNI.VQLSession_HasAttribute(swigCPtr, this, key);
  }
  
  /**
   * Adds a data source in the current session, by copying from an existing
   * data server object.
   */
  public void NewDataSourceFromDataServer(String fqn, String dataServerName) {
    NativeApiJNI.VQLSession_NewDataSourceFromDataServer(swigCPtr, this, fqn, dataServerName);
  }
  
  /**
   * Create a data source from a tde or tds file, returns the data source
   * fqn
   */
  public String NewDatasourceFromFile(String connectStr, String username, String options) {
    return NativeApiJNI.VQLSession_NewDatasourceFromFile(swigCPtr, this, connectStr, username, options);
  }
  
  /**
   * Creates the data source XML for an extract file.
   */
  public String CreateDatasourceXMLFromExtractFile(String connectStr, String username) {
    return NativeApiJNI.VQLSession_CreateDatasourceXMLFromExtractFile(swigCPtr, this, connectStr, username);
  }
  
  /**
   * Saves a data source to a file.
   */
  public void SaveDataSourceFile(String fqn, String outPath, int saveFlags) {
    NativeApiJNI.VQLSession_SaveDataSourceFile__SWIG_0(swigCPtr, this, fqn, outPath, saveFlags);
  }
  
  /**
   * Saves a data source to a file.
   */
  public void SaveDataSourceFile(String fqn, String outPath) {
    NativeApiJNI.VQLSession_SaveDataSourceFile__SWIG_1(swigCPtr, this, fqn, outPath);
  }
  
  /**
   * Reset the datasource state
   */
  public void ResetDataSource(String name) {
    NativeApiJNI.VQLSession_ResetDataSource(swigCPtr, this, name);
  }
  
  /**
   * Acts on this session's native query cache timestamp; there is no Java-side state.
   */
  public void ResetQueryCacheTimestamp() {
    NativeApiJNI.VQLSession_ResetQueryCacheTimestamp(swigCPtr, this);
  }
  
  /**
   * Refreshes the session's cached data without having to reload the
   * workbook.
   */
  public void RefreshCachedData(int flags, boolean logErrors) {
    NativeApiJNI.VQLSession_RefreshCachedData__SWIG_0(swigCPtr, this, flags, logErrors);
  }
  
  /**
   * See RefreshCachedData(flags, logErrors)
   */
  public void RefreshCachedData(int flags) {
    NativeApiJNI.VQLSession_RefreshCachedData__SWIG_1(swigCPtr, this, flags);
  }
  
  /**
   * Returns a string for a customized view of the session's current state
   */
  public String SaveCustomizedView(String sheetName) {
    return NativeApiJNI.VQLSession_SaveCustomizedView(swigCPtr, this, sheetName);
  }
  
  /**
   * Write a sheet thumbnail to disk, regenerate even if existing thumbnail is present
   */
  public void WriteThumbnail(String sheetFQN, String outPath, String sheetType, boolean regenerate) {
    NativeApiJNI.VQLSession_WriteThumbnail(swigCPtr, this, sheetFQN, outPath, sheetType, regenerate);
  }
  
  /**
   * Write a thumbnail from a web resource image to disk
   */
  public void WriteResourceThumbnail(String sourceFQN, String destinationPath, String resourceName) {
    NativeApiJNI.VQLSession_WriteResourceThumbnail(swigCPtr, this, sourceFQN, destinationPath, resourceName);
  }
  
  /**
   * Write a snapshot of the sheet to a file.
   * The snapshot_filepath is the path of the saved snapshot.
   */
  public void WriteSnapshot(String snapshot_filepath, String dashboardName, String format, TSize size) {
    NativeApiJNI.VQLSession_WriteSnapshot(swigCPtr, this, snapshot_filepath, dashboardName, format, TSize.getCPtr(size), size);
  }
  
  /**
   * Computes the metadata for publishing a sheet.
   */
  public SheetPublishMetadata ComputeMetadata(String sheetName) {
    return new SheetPublishMetadata(NativeApiJNI.VQLSession_ComputeMetadata(swigCPtr, this, sheetName), true);
  }
  
  /**
   * Returns a string of all customized views of the session's current
   * workbook
   */
  public String SaveSharedViews() {
    return NativeApiJNI.VQLSession_SaveSharedViews(swigCPtr, this);
  }
  
  /**
   * Create a new sheet for the session.
   * @return locator to the new sheet
   */
  public SheetLocator NewSheet() {
    // The returned locator is owned by the caller.
    return new SheetLocator(NativeApiJNI.VQLSession_NewSheet(swigCPtr, this), true);
  }
  
  /**
   * Returns true if the session has a document that corresponds to the given
   * locator object.
   */
  public boolean HasSheet(SheetLocator locator) {
    return NativeApiJNI.VQLSession_HasSheet(swigCPtr, this, SheetLocator.getCPtr(locator), locator);
  }
  
  /**
   * Returns a sheet object corresponding to the given sheet specifier.
   * Call HasSheet if existence is not guaranteed.
   * <p>
   *  @return a document representing the sheet, or null if none is returned
   */
  public WorksheetDoc GetSheet(SheetLocator locator) {
    long cPtr = NativeApiJNI.VQLSession_GetSheet(swigCPtr, this, SheetLocator.getCPtr(locator), locator);
    // A 0 result maps to null instead of a wrapper holding a null pointer. The document is not
    // owned and belongs to the session.
    return (cPtr == 0) ? null : new WorksheetDoc(cPtr, false);
  }
  
  /**
   * Sets the specified sheet as the active sheet.
   */
  public void SetActiveSheet(SheetLocator locator) {
    NativeApiJNI.VQLSession_SetActiveSheet(swigCPtr, this, SheetLocator.getCPtr(locator), locator);
  }
  
  /**
   * Gets the current active sheet
   */
  public SheetLocator GetActiveSheet() {
    // Not owned: it refers to the session's current active sheet, which may change after
    // SetActiveSheet.
    return new SheetLocator(NativeApiJNI.VQLSession_GetActiveSheet(swigCPtr, this), false);
  }
  
  /**
   * Whether a sheet for the session can be obtained as a BaseSheetDoc or not.
   */
  public boolean HasBaseSheet(SheetLocator locator) {
    return NativeApiJNI.VQLSession_HasBaseSheet(swigCPtr, this, SheetLocator.getCPtr(locator), locator);
  }
  
  /**
   * Returns a sheet object corresponding to the given sheet specifier.
   * Call HasBaseSheet if existence is not guaranteed.
   * <p>
   *  @return a document representing the sheet, or null if none is returned
   */
  public BaseSheetDoc GetBaseSheet(SheetLocator locator) {
    long cPtr = NativeApiJNI.VQLSession_GetBaseSheet(swigCPtr, this, SheetLocator.getCPtr(locator), locator);
    // Same null mapping as GetSheet; the result is not owned.
    return (cPtr == 0) ? null : new BaseSheetDoc(cPtr, false);
  }
  
  /**
   * Converts a sheet locator within the published workbook to a sheet locator
   * in this document
   *  @param publishedSheetLocator Sheet locator within the published workbook
   * @return sheet locator in this document
   */
  public SheetLocator GetCurrentSheetLocatorFromPublishedSheetLocator(SheetLocator publishedSheetLocator) {
    // Unlike the published-to-current lookup below, this never returns null and always wraps an
    // owned locator.
    return new SheetLocator(NativeApiJNI.VQLSession_GetCurrentSheetLocatorFromPublishedSheetLocator(swigCPtr, this, SheetLocator.getCPtr(publishedSheetLocator), publishedSheetLocator), true);
  }
  
  /**
   * Gets the published-workbook sheetlocator that corresponds to the
   * current sheetlocator.
   * <p>
   * Returns null when there is none.
   */
  public SheetLocator GetPublishedSheetLocatorFromCurrentSheetLocator(SheetLocator currentSheetLocator) {
    long cPtr = NativeApiJNI.VQLSession_GetPublishedSheetLocatorFromCurrentSheetLocator(swigCPtr, this, SheetLocator.getCPtr(currentSheetLocator), currentSheetLocator);
    // A 0 result means there is no mapping. A non-null result is not owned.
    return (cPtr == 0) ? null : new SheetLocator(cPtr, false);
  }
  
  /**
   * Gets the sheet locator corresponding to a base sheet doc
   * <p>
   *  @param sheet sheet document in this session
   */
  public SheetLocator GetSheetLocator(BaseSheetDoc sheet) {
    return new SheetLocator(NativeApiJNI.VQLSession_GetSheetLocator(swigCPtr, this, BaseSheetDoc.getCPtr(sheet), sheet), true);
  }
  
  /**
   * Gets a sheet locator to the first sheet that the document is associated with
   *  @param sheet sheet document in this session
   */
  public SheetLocator GetFirstSheetLocator(BaseSheetDoc sheet) {
    return new SheetLocator(NativeApiJNI.VQLSession_GetFirstSheetLocator(swigCPtr, this, BaseSheetDoc.getCPtr(sheet), sheet), true);
  }
  
  /**
   * Retrieves a sheet attribute as specified by the provided name
   */
  public String GetSheetAttribute(BaseSheetDoc doc, String attrName) {
    return NativeApiJNI.VQLSession_GetSheetAttribute__SWIG_0(swigCPtr, this, BaseSheetDoc.getCPtr(doc), doc, attrName);
  }
  
  /**
   * Retrieves a sheet attribute as specified by the provided name
   */
  public String GetSheetAttribute(SheetLocator locator, String attrName) {
    return NativeApiJNI.VQLSession_GetSheetAttribute__SWIG_1(swigCPtr, this, SheetLocator.getCPtr(locator), locator, attrName);
  }
  
  /**
   * Sets an attribute value into a named sheet attribute
   */
  public void SetSheetAttribute(BaseSheetDoc doc, String attrName, String attrValue) {
    NativeApiJNI.VQLSession_SetSheetAttribute__SWIG_0(swigCPtr, this, BaseSheetDoc.getCPtr(doc), doc, attrName, attrValue);
  }
  
  /**
   * Sets an attribute value into a named sheet attribute
   */
  public void SetSheetAttribute(SheetLocator locator, String attrName, String attrValue) {
    NativeApiJNI.VQLSession_SetSheetAttribute__SWIG_1(swigCPtr, this, SheetLocator.getCPtr(locator), locator, attrName, attrValue);
  }
  
  /**
   * Sets the attributes of the sheet from the given element
   */
  public void SetSheetAttribute(BaseSheetDoc doc, SWIGTYPE_p_DOMElement elem) {
    // Only the element's address crosses to native code; the Java wrapper itself is not passed
    // along with it.
    NativeApiJNI.VQLSession_SetSheetAttribute__SWIG_2(swigCPtr, this, BaseSheetDoc.getCPtr(doc), doc, SWIGTYPE_p_DOMElement.getCPtr(elem));
  }
  
  /**
   * Gets the filters controller for this session
   */
  public FiltersControllerPtr GetFiltersController() {
    return new FiltersControllerPtr(NativeApiJNI.VQLSession_GetFiltersController(swigCPtr, this), true);
  }
  
  /**
   * Whether there are uncommitted changes to the session
   */
  public boolean IsWorkbookModified() {
    return NativeApiJNI.VQLSession_IsWorkbookModified(swigCPtr, this);
  }
  
  /**
   * Marks session's workbook as saved
   */
  public void HandleWorkbookSaved(String filePath) {
    NativeApiJNI.VQLSession_HandleWorkbookSaved(swigCPtr, this, filePath);
  }
  
  /**
   * Create layout if it doesnt exist for the input BaseSheetDoc
   * document.
   */
  public EnsureLayoutPair NewLayoutIfDoesntExist(BaseSheetDoc doc) {
    return new EnsureLayoutPair(NativeApiJNI.VQLSession_NewLayoutIfDoesntExist(swigCPtr, this, BaseSheetDoc.getCPtr(doc), doc), true);
  }
  
  public DashboardImage GetLayoutReference(String layoutName) {
    // Not owned and never null-checked, so a missing layout gives a wrapper around whatever
    // address native code returns. HasLayout can be checked first.
    return new DashboardImage(NativeApiJNI.VQLSession_GetLayoutReference(swigCPtr, this, layoutName), false);
  }
  
  public WorksheetImage GetViewReference(SheetLocator locator) {
    // Not owned and not null-checked, in the same way as GetLayoutReference.
    return new WorksheetImage(NativeApiJNI.VQLSession_GetViewReference(swigCPtr, this, SheetLocator.getCPtr(locator), locator), false);
  }
  
  /**
   * Check if layout with given layout name exist or not
   */
  public boolean HasLayout(String layoutName) {
    return NativeApiJNI.VQLSession_HasLayout(swigCPtr, this, layoutName);
  }
  
  /**
   * Gets the SheetInfoModel for this session
   */
  public SheetInfoModel GetSheetInfoModel() {
    return new SheetInfoModel(NativeApiJNI.VQLSession_GetSheetInfoModel(swigCPtr, this), false);
  }
  
  /**
   * To check connection to a datasource and to report errors.
   * Caller must check GetErrors() to make sure there isn't an error with connection
   */
  public boolean CheckConnection(StringOptionTable generatedCsvData, boolean forceReload) {
    // The boolean alone is not the full outcome; GetErrors() must also be checked afterwards.
    return NativeApiJNI.VQLSession_CheckConnection__SWIG_0(swigCPtr, this, StringOptionTable.getCPtr(generatedCsvData), generatedCsvData, forceReload);
  }
  
  /**
   * To check connection to a datasource and to report errors.
   * Caller must check GetErrors() to make sure there isn't an error with connection
   */
  public boolean CheckConnection(StringOptionTable connectionArgs) {
    return NativeApiJNI.VQLSession_CheckConnection__SWIG_1(swigCPtr, this, StringOptionTable.getCPtr(connectionArgs), connectionArgs);
  }
  
  /**
   * Create mapping keychain from a mapping file
   */
  public String CreateMappingKeychainFromFile(String filepath, StringOptionTableVector mappingsPreserved) {
    return NativeApiJNI.VQLSession_CreateMappingKeychainFromFile(swigCPtr, this, filepath, StringOptionTableVector.getCPtr(mappingsPreserved), mappingsPreserved);
  }
  
  /**
   * Returns the name of the specified command
   */
  public static String GetCommandName(String commandName, String localeName) {
    return NativeApiJNI.VQLSession_GetCommandName(commandName, localeName);
  }
  
  public SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t GetWorldUpdate(SheetLocator locator, boolean isDataReq) {
    // The wrapper owns a reference-counted native pointer.
    return new SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t(NativeApiJNI.VQLSession_GetWorldUpdate__SWIG_0(swigCPtr, this, SheetLocator.getCPtr(locator), locator, isDataReq), true);
  }
  
  public SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t GetWorldUpdate(SheetLocator locator, boolean isDataReq, boolean isAnimation) {
    return new SWIGTYPE_p_RefCntPtrT_Parameters_RefCntObject_t(NativeApiJNI.VQLSession_GetWorldUpdate__SWIG_1(swigCPtr, this, SheetLocator.getCPtr(locator), locator, isDataReq, isAnimation), true);
  }
  
  public List GetWorldUpdateSerialized(SheetLocator locator, boolean isDataReq) {
    // The returned list type is untyped here; its element type is set by the native binding.
    return NativeApiJNI.VQLSession_GetWorldUpdateSerialized__SWIG_0(swigCPtr, this, SheetLocator.getCPtr(locator), locator, isDataReq);
  }
  
  public List GetWorldUpdateSerialized(SheetLocator locator, boolean isDataReq, boolean isAnimation) {
    return NativeApiJNI.VQLSession_GetWorldUpdateSerialized__SWIG_1(swigCPtr, this, SheetLocator.getCPtr(locator), locator, isDataReq, isAnimation);
  }
  
  public void PresetLocale(String locale) {
    NativeApiJNI.VQLSession_PresetLocale(swigCPtr, this, locale);
  }
  
  public void SetLanguage(String language) {
    NativeApiJNI.VQLSession_SetLanguage(swigCPtr, this, language);
  }
  
  /**
   * Returns true if this is initialized for authoring
   */
  public boolean IsAuthoring() {
    return NativeApiJNI.VQLSession_IsAuthoring(swigCPtr, this);
  }
  
  /**
   * Returns true if this is initialized for metrics viewing
   */
  public boolean IsMetricsView() {
    return NativeApiJNI.VQLSession_IsMetricsView(swigCPtr, this);
  }
  
  /**
   * Returns true if this is initialized for admin viewing
   */
  public boolean IsAdminView() {
    return NativeApiJNI.VQLSession_IsAdminView(swigCPtr, this);
  }
  
  /**
   * Sets the user name for this session.
   */
  public void SetUserName(String userName) {
    NativeApiJNI.VQLSession_SetUserName(swigCPtr, this, userName);
  }
  
  /**
   * Get a fragment containing the secrets of this session's workbook's keychain.
   */
  public String GetPersistableKeychain(boolean persistOnDisk, int supportedLoginInfo) {
    return NativeApiJNI.VQLSession_GetPersistableKeychain(swigCPtr, this, persistOnDisk, supportedLoginInfo);
  }
  
  /**
   * Returns the session key associated with this session.
   * @return the session key associated with this session.
   */
  public SessionKey GetSessionKey() {
    return new SessionKey(NativeApiJNI.VQLSession_GetSessionKey(swigCPtr, this), false);
  }
  
  public void RefreshData() {
    NativeApiJNI.VQLSession_RefreshData(swigCPtr, this);
  }
  
  public boolean CloneAndRecreateData(ReadWriteLockerPtr newGlobalLocker, boolean initializeWith1000Rows) {
    // The new locker is passed both by address and as a Java object so that it stays reachable
    // during the call.
    return NativeApiJNI.VQLSession_CloneAndRecreateData__SWIG_0(swigCPtr, this, ReadWriteLockerPtr.getCPtr(newGlobalLocker), newGlobalLocker, initializeWith1000Rows);
  }
  
  public boolean CloneAndRecreateData(ReadWriteLockerPtr newGlobalLocker) {
    return NativeApiJNI.VQLSession_CloneAndRecreateData__SWIG_1(swigCPtr, this, ReadWriteLockerPtr.getCPtr(newGlobalLocker), newGlobalLocker);
  }
  
  public ReadWriteLockerPtr GetLocker() {
    // Returns an owned handle to the session's locker.
    return new ReadWriteLockerPtr(NativeApiJNI.VQLSession_GetLocker(swigCPtr, this), true);
  }
  
  /**
   * Returns true if sharing model and data across sessions.
   */
  public boolean IsUsingSharedSessionData() {
    return NativeApiJNI.VQLSession_IsUsingSharedSessionData(swigCPtr, this);
  }
  
  /**
   * Returns true if the session is freshly opened and is in bootstrapping
   */
  public boolean IsNew() {
    return NativeApiJNI.VQLSession_IsNew(swigCPtr, this);
  }
  
  public boolean ShouldKeepOnClearSession() {
    return NativeApiJNI.VQLSession_ShouldKeepOnClearSession(swigCPtr, this);
  }
  
  public ServerTempFileOwner GetServerTempFileOwner() {
    // Not owned and never null-checked.
    return new ServerTempFileOwner(NativeApiJNI.VQLSession_GetServerTempFileOwner(swigCPtr, this), false);
  }
  
  public ServerMementos GetServerMementos() {
    return new ServerMementos(NativeApiJNI.VQLSession_GetServerMementos(swigCPtr, this), false);
  }
  
  public static final class SaveFlags {
    /**
     * Values are read from native code when this nested class is first loaded, so they match the
     * native enum.
     */
    public final static int Save_Default = NativeApiJNI.VQLSession_Save_Default_get();
    public final static int Save_Archive = NativeApiJNI.VQLSession_Save_Archive_get();
    public final static int Save_PreserveVersion = NativeApiJNI.VQLSession_Save_PreserveVersion_get();
  }
  
  static public String getAttrApplyCustomizedViews() {
    // The attribute key is fetched from native code on each call.
    return NativeApiJNI.VQLSession_attrApplyCustomizedViews_get();
  }
  
  static public String getAttrCVData() {
    return NativeApiJNI.VQLSession_attrCVData_get();
  }
  
  static public String getAttrDisableSharedSessions() {
    return NativeApiJNI.VQLSession_attrDisableSharedSessions_get();
  }
  
}
