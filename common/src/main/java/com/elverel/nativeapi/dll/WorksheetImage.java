/*
 * Wraps a native rendered worksheet and forwards selection, zoom, pan, tooltip, export, image tile
 * and data requests to NativeApiJNI, passing the stored address plus this object on each call.
 * Overloads with fewer arguments call separate native entry points instead of the longer Java
 * overloads, so the native side decides what happens to the omitted arguments. Object arguments
 * travel as their native address via getCPtr, which gives 0 for null. Most list results are owning
 * wrappers (GetDirtyRegionsRef is not), while the worksheet and the layout manager come back as
 * non-owning views.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class WorksheetImage {
  /**
   * Native address used by every method. delete zeroes it, but for an owning wrapper only on the
   * second call.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public WorksheetImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(WorksheetImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // On the first call an owning wrapper clears its flag and throws, leaving swigCPtr
        // unchanged. A second delete call then finds the flag false and zeroes the address without
        // throwing.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void ClearActionURLsToLaunch() {
    NativeApiJNI.WorksheetImage_ClearActionURLsToLaunch(swigCPtr, this);
  }

  public void ClearDirtyRegions() {
    NativeApiJNI.WorksheetImage_ClearDirtyRegions(swigCPtr, this);
  }

  /**
   * Collect, Get and Clear for dirty regions share state only through the same native address. The
   * Java side keeps no copy of the regions.
   */
  public void CollectDirtyRegions() {
    NativeApiJNI.WorksheetImage_CollectDirtyRegions(swigCPtr, this);
  }

  public void DoQuickSort(boolean newSort) {
    NativeApiJNI.WorksheetImage_DoQuickSort(swigCPtr, this, newSort);
  }

  public URLDataList GetActionURLsToLaunch() {
    return new URLDataList(NativeApiJNI.WorksheetImage_GetActionURLsToLaunch(swigCPtr, this), true);
  }

  public WorksheetRegionRectList GetDirtyRegions() {
    // Marked as owner, unlike GetDirtyRegionsRef, so the returned wrapper is responsible for
    // freeing this native list.
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_GetDirtyRegions(swigCPtr, this), true);
  }

  public WorksheetRegionRectList GetDirtyRegionsRef() {
    // Ownership is false, so deleting the returned wrapper never frees the native list it points
    // to.
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_GetDirtyRegionsRef(swigCPtr, this), false);
  }

  public String GetDragSelectUbertip(WorksheetRegionRect rect) {
    // rect is sent as its native address, and a null rect becomes 0.
    return NativeApiJNI.WorksheetImage_GetDragSelectUbertip(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect);
  }

  public int GetFieldNameId(FieldNameVec fields) {
    return NativeApiJNI.WorksheetImage_GetFieldNameId(swigCPtr, this, FieldNameVec.getCPtr(fields), fields);
  }

  public ILayoutManager GetLayoutManager() {
    long cPtr = NativeApiJNI.WorksheetImage_GetLayoutManager(swigCPtr, this);
    // A zero address means there is no layout manager and becomes null. Otherwise the view is
    // built without ownership.
    return (cPtr == 0) ? null : new ILayoutManager(cPtr, false);
  }

  public List GetPageNames() {
    // The list comes straight from the native call as a raw java.util.List, with no wrapper class
    // in between.
    return NativeApiJNI.WorksheetImage_GetPageNames(swigCPtr, this);
  }

  public long GetPageNumber() {
    return NativeApiJNI.WorksheetImage_GetPageNumber(swigCPtr, this);
  }

  /**
   * The GetRegionTooltip overloads drop trailing flags one at a time, from showExcludeOnly back to
   * escape. Each argument count maps to its own native entry, from SWIG_0 with all four flags to
   * SWIG_4 with none.
   */
  public String GetRegionTooltip(WorksheetRegionRect rect, boolean escape, boolean usePrefix, boolean allowUnaggregatedTotals, boolean showExcludeOnly) {
    return NativeApiJNI.WorksheetImage_GetRegionTooltip__SWIG_0(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect, escape, usePrefix, allowUnaggregatedTotals, showExcludeOnly);
  }

  public String GetRegionTooltip(WorksheetRegionRect rect, boolean escape, boolean usePrefix, boolean allowUnaggregatedTotals) {
    return NativeApiJNI.WorksheetImage_GetRegionTooltip__SWIG_1(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect, escape, usePrefix, allowUnaggregatedTotals);
  }

  public String GetRegionTooltip(WorksheetRegionRect rect, boolean escape, boolean usePrefix) {
    return NativeApiJNI.WorksheetImage_GetRegionTooltip__SWIG_2(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect, escape, usePrefix);
  }

  public String GetRegionTooltip(WorksheetRegionRect rect, boolean escape) {
    return NativeApiJNI.WorksheetImage_GetRegionTooltip__SWIG_3(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect, escape);
  }

  public String GetRegionTooltip(WorksheetRegionRect rect) {
    return NativeApiJNI.WorksheetImage_GetRegionTooltip__SWIG_4(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect);
  }

  /**
   * maxRows is sent unchanged as a long. The shorter overloads drop activePoint, then
   * getActiveMarks, and every result list is an owning wrapper.
   */
  public ServerTableList GetUnderlyingData(long maxRows, boolean getActiveMarks, TPoint activePoint) {
    return new ServerTableList(NativeApiJNI.WorksheetImage_GetUnderlyingData__SWIG_0(swigCPtr, this, maxRows, getActiveMarks, TPoint.getCPtr(activePoint), activePoint), true);
  }

  public ServerTableList GetUnderlyingData(long maxRows, boolean getActiveMarks) {
    return new ServerTableList(NativeApiJNI.WorksheetImage_GetUnderlyingData__SWIG_1(swigCPtr, this, maxRows, getActiveMarks), true);
  }

  public ServerTableList GetUnderlyingData(long maxRows) {
    return new ServerTableList(NativeApiJNI.WorksheetImage_GetUnderlyingData__SWIG_2(swigCPtr, this, maxRows), true);
  }

  /**
   * Returns the native result string as is. The five overloads drop dataLocale,
   * prependFieldCaptions, activePoint and coalesceHeaders in turn.
   */
  public String GetUnderlyingDataAsFile(boolean getActiveMarks, boolean coalesceHeaders, TPoint activePoint, String prependFieldCaptions, String dataLocale) {
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataAsFile__SWIG_0(swigCPtr, this, getActiveMarks, coalesceHeaders, TPoint.getCPtr(activePoint), activePoint, prependFieldCaptions, dataLocale);
  }

  public String GetUnderlyingDataAsFile(boolean getActiveMarks, boolean coalesceHeaders, TPoint activePoint, String prependFieldCaptions) {
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataAsFile__SWIG_1(swigCPtr, this, getActiveMarks, coalesceHeaders, TPoint.getCPtr(activePoint), activePoint, prependFieldCaptions);
  }

  public String GetUnderlyingDataAsFile(boolean getActiveMarks, boolean coalesceHeaders, TPoint activePoint) {
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataAsFile__SWIG_2(swigCPtr, this, getActiveMarks, coalesceHeaders, TPoint.getCPtr(activePoint), activePoint);
  }

  public String GetUnderlyingDataAsFile(boolean getActiveMarks, boolean coalesceHeaders) {
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataAsFile__SWIG_3(swigCPtr, this, getActiveMarks, coalesceHeaders);
  }

  public String GetUnderlyingDataAsFile(boolean getActiveMarks) {
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataAsFile__SWIG_4(swigCPtr, this, getActiveMarks);
  }

  public int GetUnderlyingDataState(TPoint activePoint) {
    // The state is an int code returned by native code. The no-argument form calls a separate
    // entry point that takes no point.
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataState__SWIG_0(swigCPtr, this, TPoint.getCPtr(activePoint), activePoint);
  }

  public int GetUnderlyingDataState() {
    return NativeApiJNI.WorksheetImage_GetUnderlyingDataState__SWIG_1(swigCPtr, this);
  }

  public WorksheetDoc GetWorksheet() {
    long cPtr = NativeApiJNI.WorksheetImage_GetWorksheet(swigCPtr, this);
    // A zero address becomes null. A nonzero one is wrapped as a non-owning WorksheetDoc, whose
    // constructor upcasts the address for BaseSheetDoc.
    return (cPtr == 0) ? null : new WorksheetDoc(cPtr, false);
  }

  public void EnsureVisualModel(SWIGTYPE_p_QueryBatchPtr queryBatchPtr) {
    // Only the native address of queryBatchPtr is passed, without the Java object, unlike every
    // other object argument in this class.
    NativeApiJNI.WorksheetImage_EnsureVisualModel__SWIG_0(swigCPtr, this, SWIGTYPE_p_QueryBatchPtr.getCPtr(queryBatchPtr));
  }

  public void EnsureVisualModel() {
    NativeApiJNI.WorksheetImage_EnsureVisualModel__SWIG_1(swigCPtr, this);
  }

  /**
   * The overloads drop underlyingDataHeaders, then popupDialog, and each uses its own native entry
   * point.
   */
  public String ExportCrosstab(boolean popupDialog, boolean underlyingDataHeaders) {
    return NativeApiJNI.WorksheetImage_ExportCrosstab__SWIG_0(swigCPtr, this, popupDialog, underlyingDataHeaders);
  }

  public String ExportCrosstab(boolean popupDialog) {
    return NativeApiJNI.WorksheetImage_ExportCrosstab__SWIG_1(swigCPtr, this, popupDialog);
  }

  public String ExportCrosstab() {
    return NativeApiJNI.WorksheetImage_ExportCrosstab__SWIG_2(swigCPtr, this);
  }

  /**
   * The shorter form omits activePoint and goes to a separate native entry point.
   */
  public void ExportData(String filePath, String format, String prependFieldCaptions, String dataLocale, TPoint activePoint) {
    NativeApiJNI.WorksheetImage_ExportData__SWIG_0(swigCPtr, this, filePath, format, prependFieldCaptions, dataLocale, TPoint.getCPtr(activePoint), activePoint);
  }

  public void ExportData(String filePath, String format, String prependFieldCaptions, String dataLocale) {
    NativeApiJNI.WorksheetImage_ExportData__SWIG_1(swigCPtr, this, filePath, format, prependFieldCaptions, dataLocale);
  }

  public void ExportImage(String filePath, String prependFieldCaptions, VizLayoutOptions vizLayoutOptions) {
    NativeApiJNI.WorksheetImage_ExportImage__SWIG_0(swigCPtr, this, filePath, prependFieldCaptions, VizLayoutOptions.getCPtr(vizLayoutOptions), vizLayoutOptions);
  }

  /**
   * Here the longer overload comes second and adds a TSize, passed by native address together with
   * the object.
   */
  public void ExportImage(String filePath, String prependFieldCaptions, VizLayoutOptions vizLayoutOptions, TSize size) {
    NativeApiJNI.WorksheetImage_ExportImage__SWIG_1(swigCPtr, this, filePath, prependFieldCaptions, VizLayoutOptions.getCPtr(vizLayoutOptions), vizLayoutOptions, TSize.getCPtr(size), size);
  }

  public void ExportPdf(String filePath, VizLayoutOptions vizLayoutOptions) {
    NativeApiJNI.WorksheetImage_ExportPdf(swigCPtr, this, filePath, VizLayoutOptions.getCPtr(vizLayoutOptions), vizLayoutOptions);
  }

  public String FillCache(String cacheDir, String machineId, int HTMLOption) {
    return NativeApiJNI.WorksheetImage_FillCache(swigCPtr, this, cacheDir, machineId, HTMLOption);
  }

  public boolean HasLayout() {
    return NativeApiJNI.WorksheetImage_HasLayout(swigCPtr, this);
  }

  public boolean HasVisualModel() {
    return NativeApiJNI.WorksheetImage_HasVisualModel(swigCPtr, this);
  }

  public void KeepOnly(boolean selected) {
    NativeApiJNI.WorksheetImage_KeepOnly(swigCPtr, this, selected);
  }

  /**
   * action, delta and size are forwarded unchanged, and the returned list of region rectangles is
   * an owning wrapper.
   */
  public WorksheetRegionRectList PanDelta(int action, TPoint delta, TSize size) {
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_PanDelta(swigCPtr, this, action, TPoint.getCPtr(delta), delta, TSize.getCPtr(size), size), true);
  }

  public void SelectNone() {
    NativeApiJNI.WorksheetImage_SelectNone(swigCPtr, this);
  }

  public void SelectRegion(WorksheetRegionRect rect, int mouseAction) {
    // MouseAction below supplies int values read from native code. mouseAction itself is passed
    // through as a plain int with no range check here.
    NativeApiJNI.WorksheetImage_SelectRegion(swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect, mouseAction);
  }

  public void SetImageCacheOutDated() {
    // The two forms differ only in whether a WorksheetRegionRectList address is sent to native
    // code.
    NativeApiJNI.WorksheetImage_SetImageCacheOutDated__SWIG_0(swigCPtr, this);
  }

  public void SetImageCacheOutDated(WorksheetRegionRectList regionRects) {
    NativeApiJNI.WorksheetImage_SetImageCacheOutDated__SWIG_1(swigCPtr, this, WorksheetRegionRectList.getCPtr(regionRects), regionRects);
  }

  /**
   * jpgQuality is forwarded without a range check in Java, and the shorter form omits fields.
   */
  public void WriteImageRegion(String filePath, String prependFieldCaptions, int jpgQuality, FieldNameVec fields) {
    NativeApiJNI.WorksheetImage_WriteImageRegion__SWIG_0(swigCPtr, this, filePath, prependFieldCaptions, jpgQuality, FieldNameVec.getCPtr(fields), fields);
  }

  public void WriteImageRegion(String filePath, String prependFieldCaptions, int jpgQuality) {
    NativeApiJNI.WorksheetImage_WriteImageRegion__SWIG_1(swigCPtr, this, filePath, prependFieldCaptions, jpgQuality);
  }

  /**
   * column, row and jpgQuality are forwarded unchecked, and the shorter form omits fields.
   */
  public void WriteImageTile(String filePath, String prependFieldCaptions, int jpgQuality, int column, int row, FieldNameVec fields) {
    NativeApiJNI.WorksheetImage_WriteImageTile__SWIG_0(swigCPtr, this, filePath, prependFieldCaptions, jpgQuality, column, row, FieldNameVec.getCPtr(fields), fields);
  }

  public void WriteImageTile(String filePath, String prependFieldCaptions, int jpgQuality, int column, int row) {
    NativeApiJNI.WorksheetImage_WriteImageTile__SWIG_1(swigCPtr, this, filePath, prependFieldCaptions, jpgQuality, column, row);
  }

  /**
   * Page numbers travel as long values, both here and in GetPageNumber.
   */
  public void SetPageNumber(long page) {
    NativeApiJNI.WorksheetImage_SetPageNumber(swigCPtr, this, page);
  }

  public void ToggleTrails() {
    NativeApiJNI.WorksheetImage_ToggleTrails(swigCPtr, this);
  }

  public WorksheetRegionRectList Zoom(int zoom, boolean zoomFound) {
    // Zoom and ZoomRect return owning lists of region rectangles. The shorter forms omit
    // zoomFound, or omit allText and then line.
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_Zoom__SWIG_0(swigCPtr, this, zoom, zoomFound), true);
  }

  public WorksheetRegionRectList Zoom(int zoom) {
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_Zoom__SWIG_1(swigCPtr, this, zoom), true);
  }

  public WorksheetRegionRectList ZoomRect(WorksheetRegionRect zoom, TPoint showEmptyField, boolean line, boolean allText) {
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_ZoomRect__SWIG_0(swigCPtr, this, WorksheetRegionRect.getCPtr(zoom), zoom, TPoint.getCPtr(showEmptyField), showEmptyField, line, allText), true);
  }

  public WorksheetRegionRectList ZoomRect(WorksheetRegionRect zoom, TPoint showEmptyField, boolean line) {
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_ZoomRect__SWIG_1(swigCPtr, this, WorksheetRegionRect.getCPtr(zoom), zoom, TPoint.getCPtr(showEmptyField), showEmptyField, line), true);
  }

  public WorksheetRegionRectList ZoomRect(WorksheetRegionRect zoom, TPoint showEmptyField) {
    return new WorksheetRegionRectList(NativeApiJNI.WorksheetImage_ZoomRect__SWIG_2(swigCPtr, this, WorksheetRegionRect.getCPtr(zoom), zoom, TPoint.getCPtr(showEmptyField), showEmptyField), true);
  }

  /**
   * Holds int mouse action codes, each fetched from native code when this nested class
   * initializes. Because they are not compile-time constants, they cannot be used as switch case
   * labels.
   */
  public final static class MouseAction {
    public final static int SelectSimple = NativeApiJNI.WorksheetImage_SelectSimple_get();
    public final static int SelectToggle = NativeApiJNI.WorksheetImage_SelectToggle_get();
    public final static int SelectRange = NativeApiJNI.WorksheetImage_SelectRange_get();
    public final static int MouseMenu = NativeApiJNI.WorksheetImage_MouseMenu_get();
  }

}
