/*
 * Wraps one native WorksheetImagePtr handle and forwards each call to NativeApiJNI with the stored
 * address plus this wrapper, so every method needs an instance that has not been deleted.
 * Constructors that build a new handle mark it owned, so delete() or finalization frees it.
 * Returned objects differ in ownership: image, layout manager, document and the dirty-region
 * reference list come back as non-owning views, while the URL, region and table lists from other
 * methods are owned by their new wrappers. Overloads with fewer arguments call separate numbered
 * native entry points rather than filling in defaults in Java.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class WorksheetImagePtr {
	/**
	 * Native address of the handle. It is 0 once deleted, after which calls pass 0 to native code.
	 */
	private long swigCPtr;
	/**
	 * True when this wrapper must free the native handle. It is cleared before freeing so the free
	 * happens at most once.
	 */
	protected boolean swigCMemOwn;

	/**
	 * Adopts an existing address. With cMemoryOwn false, this wrapper never frees the native
	 * object.
	 */
	public WorksheetImagePtr(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for null, which is how a missing argument reaches native code throughout these
	 * calls.
	 */
	public static long getCPtr(WorksheetImagePtr obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	protected void finalize() {
		this.delete();
	}

	/**
	 * Synchronized and repeatable: the flag is cleared before the native delete and the address is
	 * zeroed afterwards, so repeat calls and the finalizer do nothing more.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_WorksheetImagePtr(swigCPtr);
			}

			swigCPtr = 0L;
		}
	}

	/**
	 * Builds a new owned handle from the image's address; a null image passes 0.
	 */
	public WorksheetImagePtr(WorksheetImage image) {
		this(NativeApiJNI.new_WorksheetImagePtr__SWIG_0(
				WorksheetImage.getCPtr(image), image), true);
	}

	public WorksheetImagePtr() {
		this(NativeApiJNI.new_WorksheetImagePtr__SWIG_1(), true);
	}

	/**
	 * Creates a separate owned wrapper through its own native entry point; a null argument passes
	 * address 0.
	 */
	public WorksheetImagePtr(WorksheetImagePtr copy) {
		this(NativeApiJNI.new_WorksheetImagePtr__SWIG_2(getCPtr(copy), copy),
				true);
	}

	/**
	 * Unlike __deref__ and Get, there is no zero check here, so a 0 address still yields a
	 * non-null WorksheetImage wrapper. The result is never owned.
	 */
	public WorksheetImage __ref__() {
		return new WorksheetImage(NativeApiJNI.WorksheetImagePtr___ref__(
				swigCPtr, this), false);
	}

	/**
	 * Returns null when native code yields 0; otherwise it returns a non-owning view that delete()
	 * on it will not free.
	 */
	public WorksheetImage __deref__() {
		long cPtr = NativeApiJNI.WorksheetImagePtr___deref__(swigCPtr, this);
		return (cPtr == 0) ? null : new WorksheetImage(cPtr, false);
	}

	/**
	 * Uses the same null-on-zero, non-owning wrapping as __deref__, through a different native
	 * entry point.
	 */
	public WorksheetImage Get() {
		long cPtr = NativeApiJNI.WorksheetImagePtr_Get(swigCPtr, this);
		return (cPtr == 0) ? null : new WorksheetImage(cPtr, false);
	}

	public void ClearActionURLsToLaunch() {
		NativeApiJNI.WorksheetImagePtr_ClearActionURLsToLaunch(swigCPtr, this);
	}

	public void ClearDirtyRegions() {
		NativeApiJNI.WorksheetImagePtr_ClearDirtyRegions(swigCPtr, this);
	}

	public void CollectDirtyRegions() {
		NativeApiJNI.WorksheetImagePtr_CollectDirtyRegions(swigCPtr, this);
	}

	public void DoQuickSort(boolean doQuickSort) {
		NativeApiJNI.WorksheetImagePtr_DoQuickSort(swigCPtr, this, doQuickSort);
	}

	/**
	 * The new wrapper owns the returned native list, so the caller releases it with delete() or
	 * leaves it to finalization.
	 */
	public URLDataList GetActionURLsToLaunch() {
		return new URLDataList(
				NativeApiJNI.WorksheetImagePtr_GetActionURLsToLaunch(swigCPtr,
						this), true);
	}

	/**
	 * Owned result: the returned wrapper frees this native list on delete().
	 */
	public WorksheetRegionRectList GetDirtyRegions() {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_GetDirtyRegions(swigCPtr, this),
				true);
	}

	/**
	 * Borrowed result: the wrapper is created non-owning, so delete() on it frees nothing, in
	 * contrast to GetDirtyRegions.
	 */
	public WorksheetRegionRectList GetDirtyRegionsRef() {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_GetDirtyRegionsRef(swigCPtr,
						this), false);
	}

	/**
	 * The rect is passed as address and object; a null rect passes 0.
	 */
	public String GetDragSelectUbertip(WorksheetRegionRect rect) {
		return NativeApiJNI.WorksheetImagePtr_GetDragSelectUbertip(swigCPtr,
				this, WorksheetRegionRect.getCPtr(rect), rect);
	}

	public int GetFieldNameId(FieldNameVec fieldNames) {
		return NativeApiJNI.WorksheetImagePtr_GetFieldNameId(swigCPtr, this,
				FieldNameVec.getCPtr(fieldNames), fieldNames);
	}

	/**
	 * Returns null on a 0 address; otherwise a non-owning ILayoutManager.
	 */
	public ILayoutManager GetLayoutManager() {
		long cPtr = NativeApiJNI.WorksheetImagePtr_GetLayoutManager(swigCPtr,
				this);
		return (cPtr == 0) ? null : new ILayoutManager(cPtr, false);
	}

	/**
	 * JNI returns a Java List directly, so no native wrapper or ownership is involved.
	 */
	public List GetPageNames() {
		return NativeApiJNI.WorksheetImagePtr_GetPageNames(swigCPtr, this);
	}

	public long GetPageNumber() {
		return NativeApiJNI.WorksheetImagePtr_GetPageNumber(swigCPtr, this);
	}

	/**
	 * This is the longest form. Each shorter overload drops the last flag and calls its own
	 * numbered native entry point, so values for omitted flags are decided natively.
	 */
	public String GetRegionTooltip(WorksheetRegionRect rect,
			boolean servrTooltip, boolean restrictDimensions,
			boolean querySummaryData, boolean querySummaryOfAllData) {
		return NativeApiJNI.WorksheetImagePtr_GetRegionTooltip__SWIG_0(
				swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect,
				servrTooltip, restrictDimensions, querySummaryData,
				querySummaryOfAllData);
	}

	public String GetRegionTooltip(WorksheetRegionRect rect,
			boolean servrTooltip, boolean restrictDimensions,
			boolean querySummaryData) {
		return NativeApiJNI.WorksheetImagePtr_GetRegionTooltip__SWIG_1(
				swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect,
				servrTooltip, restrictDimensions, querySummaryData);
	}

	public String GetRegionTooltip(WorksheetRegionRect rect,
			boolean servrTooltip, boolean restrictDimensions) {
		return NativeApiJNI.WorksheetImagePtr_GetRegionTooltip__SWIG_2(
				swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect,
				servrTooltip, restrictDimensions);
	}

	public String GetRegionTooltip(WorksheetRegionRect rect,
			boolean servrTooltip) {
		return NativeApiJNI.WorksheetImagePtr_GetRegionTooltip__SWIG_3(
				swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect,
				servrTooltip);
	}

	public String GetRegionTooltip(WorksheetRegionRect rect) {
		return NativeApiJNI.WorksheetImagePtr_GetRegionTooltip__SWIG_4(
				swigCPtr, this, WorksheetRegionRect.getCPtr(rect), rect);
	}

	/**
	 * Each overload returns a ServerTableList that owns its native result. A null point passes
	 * address 0.
	 */
	public ServerTableList GetUnderlyingData(long numRows,
			boolean includeAllColumns, TPoint point) {
		return new ServerTableList(
				NativeApiJNI.WorksheetImagePtr_GetUnderlyingData__SWIG_0(
						swigCPtr, this, numRows, includeAllColumns,
						TPoint.getCPtr(point), point), true);
	}

	public ServerTableList GetUnderlyingData(long numRows,
			boolean includeAllColumns) {
		return new ServerTableList(
				NativeApiJNI.WorksheetImagePtr_GetUnderlyingData__SWIG_1(
						swigCPtr, this, numRows, includeAllColumns), true);
	}

	public ServerTableList GetUnderlyingData(long numRows) {
		return new ServerTableList(
				NativeApiJNI.WorksheetImagePtr_GetUnderlyingData__SWIG_2(
						swigCPtr, this, numRows), true);
	}

	/**
	 * Five overloads drop trailing arguments one at a time. Strings go to JNI as Java strings, not
	 * as addresses.
	 */
	public String GetUnderlyingDataAsFile(boolean fullData, boolean abbreviated, TPoint point, String extension, String filePrefix)
	{
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_0(
				swigCPtr, this, fullData, abbreviated,
				TPoint.getCPtr(point), point, extension, filePrefix);
	}
	
	public String GetUnderlyingDataAsFile(boolean fullData, boolean abbreviated, TPoint point, String extension)
	{
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_1(swigCPtr, this, fullData, abbreviated,
				TPoint.getCPtr(point), point, extension);
	}
	
	public String GetUnderlyingDataAsFile(boolean fullData, boolean abbreviated, TPoint point) {
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_2(
				swigCPtr, this, fullData, abbreviated, TPoint.getCPtr(point),
				point);
	}

	public String GetUnderlyingDataAsFile(boolean fullData, boolean abbreviated) {
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_3(
				swigCPtr, this, fullData, abbreviated);
	}

	public String GetUnderlyingDataAsFile(boolean fullData) {
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_4(
				swigCPtr, this, fullData);
	}

	/**
	 * The no-argument form calls a separate entry point rather than passing a null point.
	 */
	public int GetUnderlyingDataState(TPoint point) {
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataState__SWIG_0(
				swigCPtr, this, TPoint.getCPtr(point), point);
	}

	public int GetUnderlyingDataState() {
		return NativeApiJNI.WorksheetImagePtr_GetUnderlyingDataState__SWIG_1(
				swigCPtr, this);
	}

	/**
	 * Returns null on a 0 address; otherwise a non-owning WorksheetDoc view.
	 */
	public WorksheetDoc GetWorksheet() {
		long cPtr = NativeApiJNI.WorksheetImagePtr_GetWorksheet(swigCPtr, this);
		return (cPtr == 0) ? null : new WorksheetDoc(cPtr, false);
	}

	/**
	 * Only the address of qbp is passed, not the object itself; a null qbp gives 0.
	 */
	public void EnsureVisualModel(SWIGTYPE_p_QueryBatchPtr qbp) {
		NativeApiJNI.WorksheetImagePtr_EnsureVisualModel__SWIG_0(swigCPtr,
				this, SWIGTYPE_p_QueryBatchPtr.getCPtr(qbp));
	}

	public void EnsureVisualModel() {
		NativeApiJNI.WorksheetImagePtr_EnsureVisualModel__SWIG_1(swigCPtr, this);
	}

	/**
	 * Each overload drops a trailing flag and uses its own numbered native entry point.
	 */
	public String ExportCrosstab(boolean selectionOnly, boolean ignoreHiddenRowsAndColumns) {
		return NativeApiJNI.WorksheetImagePtr_ExportCrosstab__SWIG_0(swigCPtr, this, selectionOnly, ignoreHiddenRowsAndColumns);
	}

	public String ExportCrosstab(boolean selectionOnly) {
		return NativeApiJNI.WorksheetImagePtr_ExportCrosstab__SWIG_1(swigCPtr,
				this, selectionOnly);
	}

	public String ExportCrosstab() {
		return NativeApiJNI.WorksheetImagePtr_ExportCrosstab__SWIG_2(swigCPtr,
				this);
	}

	/**
	 * startPoint is passed as address plus object; the four-argument overload omits it entirely
	 * through a different entry point.
	 */
	public void ExportData(String strFile, String delimiter,
			String strDateFormat, String defaultFieldName, TPoint startPoint) {
		NativeApiJNI.WorksheetImagePtr_ExportData__SWIG_0(swigCPtr, this,
				strFile, delimiter, strDateFormat, defaultFieldName,
				TPoint.getCPtr(startPoint), startPoint);
	}

	public void ExportData(String strFile, String delimiter,
			String strDateFormat, String defaultFieldName) {
		NativeApiJNI.WorksheetImagePtr_ExportData__SWIG_1(swigCPtr, this,
				strFile, delimiter, strDateFormat, defaultFieldName);
	}

	public void ExportImage(String fileName, String strUserFmt,
			VizLayoutOptions opt) {
		NativeApiJNI.WorksheetImagePtr_ExportImage__SWIG_0(swigCPtr, this,
				fileName, strUserFmt, VizLayoutOptions.getCPtr(opt), opt);
	}

	/**
	 * Differs from the three-argument form only by also passing imageSize's address, or 0 if it is
	 * null.
	 */
	public void ExportImage(String fileName, String strUserFmt,
			VizLayoutOptions opt, TSize imageSize) {
		NativeApiJNI.WorksheetImagePtr_ExportImage__SWIG_1(swigCPtr, this,
				fileName, strUserFmt, VizLayoutOptions.getCPtr(opt), opt,
				TSize.getCPtr(imageSize), imageSize);
	}

	public void ExportPdf(String fileName, VizLayoutOptions vizLayoutOpt) {
		NativeApiJNI.WorksheetImagePtr_ExportPdf(swigCPtr, this, fileName,
				VizLayoutOptions.getCPtr(vizLayoutOpt), vizLayoutOpt);
	}

	/**
	 * The cache directories and timeoutSeconds go to native code unchanged, and its string result
	 * is returned as is.
	 */
	public String FillCache(String strCacheDir, String strSrcCacheDir,
			int timeoutSeconds) {
		return NativeApiJNI.WorksheetImagePtr_FillCache(swigCPtr, this,
				strCacheDir, strSrcCacheDir, timeoutSeconds);
	}

	public boolean HasLayout() {
		return NativeApiJNI.WorksheetImagePtr_HasLayout(swigCPtr, this);
	}

	public boolean HasVisualModel() {
		return NativeApiJNI.WorksheetImagePtr_HasVisualModel(swigCPtr, this);
	}

	public void KeepOnly(boolean self) {
		NativeApiJNI.WorksheetImagePtr_KeepOnly(swigCPtr, this, self);
	}

	/**
	 * The returned region list is owned by the new wrapper. updateMask is passed as a raw int.
	 */
	public WorksheetRegionRectList PanDelta(int updateMask, TPoint pt,
			TSize win) {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_PanDelta(swigCPtr, this,
						updateMask, TPoint.getCPtr(pt), pt,
						TSize.getCPtr(win), win), true);
	}

	public void SelectNone() {
		NativeApiJNI.WorksheetImagePtr_SelectNone(swigCPtr, this);
	}

	/**
	 * additionalSelectMode is passed as a raw int and is not checked in Java.
	 */
	public void SelectRegion(WorksheetRegionRect region,
			int additionalSelectMode) {
		NativeApiJNI.WorksheetImagePtr_SelectRegion(swigCPtr, this,
				WorksheetRegionRect.getCPtr(region), region,
				additionalSelectMode);
	}

	public void SetImageCacheOutDated() {
		NativeApiJNI.WorksheetImagePtr_SetImageCacheOutDated__SWIG_0(swigCPtr,
				this);
	}

	/**
	 * A null list goes through this overload as address 0, not through the no-argument one.
	 */
	public void SetImageCacheOutDated(WorksheetRegionRectList wrRects) {
		NativeApiJNI.WorksheetImagePtr_SetImageCacheOutDated__SWIG_1(swigCPtr,
				this, WorksheetRegionRectList.getCPtr(wrRects), wrRects);
	}

	/**
	 * dimensions is passed by address; the three-argument overload skips it through its own entry
	 * point.
	 */
	public void WriteImageRegion(String imageFileName, String strImgFmt,
			int updateMask, FieldNameVec dimensions) {
		NativeApiJNI.WorksheetImagePtr_WriteImageRegion__SWIG_0(swigCPtr, this,
				imageFileName, strImgFmt, updateMask,
				FieldNameVec.getCPtr(dimensions), dimensions);
	}

	public void WriteImageRegion(String imageFileName, String strImgFmt,
			int updateMask) {
		NativeApiJNI.WorksheetImagePtr_WriteImageRegion__SWIG_1(swigCPtr, this,
				imageFileName, strImgFmt, updateMask);
	}

	/**
	 * x, y and zoomLevel go to native code unchanged, with no range checks in Java.
	 */
	public void WriteImageTile(String strUrlFormatString,
			String strCacheDirectory, int x, int y, int zoomLevel,
			FieldNameVec fieldnames) {
		NativeApiJNI.WorksheetImagePtr_WriteImageTile__SWIG_0(swigCPtr, this,
				strUrlFormatString, strCacheDirectory, x, y, zoomLevel,
				FieldNameVec.getCPtr(fieldnames), fieldnames);
	}

	public void WriteImageTile(String strUrlFormatString,
			String strCacheDirectory, int x, int y, int zoomLevel) {
		NativeApiJNI.WorksheetImagePtr_WriteImageTile__SWIG_1(swigCPtr, this,
				strUrlFormatString, strCacheDirectory, x, y, zoomLevel);
	}

	public void SetPageNumber(long pageSelected) {
		NativeApiJNI.WorksheetImagePtr_SetPageNumber(swigCPtr, this,
				pageSelected);
	}

	public void ToggleTrails() {
		NativeApiJNI.WorksheetImagePtr_ToggleTrails(swigCPtr, this);
	}

	/**
	 * Both Zoom overloads return an owned region list; the single-argument form uses a separate
	 * entry point.
	 */
	public WorksheetRegionRectList Zoom(int dir, boolean restrictDimensionsToViz) {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_Zoom__SWIG_0(swigCPtr, this,
						dir, restrictDimensionsToViz), true);
	}

	public WorksheetRegionRectList Zoom(int dir) {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_Zoom__SWIG_1(swigCPtr, this, dir), true);
	}

	/**
	 * Each overload returns an owned region list; shorter forms drop the trailing flags and call
	 * their own entry points.
	 */
	public WorksheetRegionRectList ZoomRect(WorksheetRegionRect r, TPoint win,
			boolean restrictDimensions, boolean preserveAspectRatio) {
		return new WorksheetRegionRectList(NativeApiJNI.WorksheetImagePtr_ZoomRect__SWIG_0(
				swigCPtr, this, WorksheetRegionRect.getCPtr(r), r,
				TPoint.getCPtr(win), win, restrictDimensions,
				preserveAspectRatio), true);
	}

	public WorksheetRegionRectList ZoomRect(WorksheetRegionRect r, TPoint win,
			boolean restrictDimensions) {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_ZoomRect__SWIG_1(swigCPtr, this,
						WorksheetRegionRect.getCPtr(r), r,
						TPoint.getCPtr(win), win, restrictDimensions), true);
	}

	public WorksheetRegionRectList ZoomRect(WorksheetRegionRect r, TPoint win) {
		return new WorksheetRegionRectList(
				NativeApiJNI.WorksheetImagePtr_ZoomRect__SWIG_2(swigCPtr, this,
						WorksheetRegionRect.getCPtr(r), r,
						TPoint.getCPtr(win), win), true);
	}

}
