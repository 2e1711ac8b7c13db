/*
 * Wraps a native dashboard image that Java code drives by sizing it, selecting pages, setting
 * parameters and applying links, then exporting it to image or PDF files. There is no finalizer,
 * and delete never calls a native destructor; it throws for an owning instance. Returned objects
 * differ in ownership. The workbook, worksheet and temp-file owner are borrowed views. The
 * dashboard and view pointers, the parameter-control pointer, the locator and the view list are
 * owned by the caller and freed when they are deleted.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class DashboardImage {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public DashboardImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(DashboardImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  /**
   * A zero address from native code comes back as null rather than as a wrapper.
   */
  public SWIGTYPE_p_WorkbookDoc GetWorkbook() {
    long cPtr = NativeApiJNI.DashboardImage_GetWorkbook(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_WorkbookDoc(cPtr, false);
  }

  public WorksheetDoc GetWorksheet() {
    long cPtr = NativeApiJNI.DashboardImage_GetWorksheet(swigCPtr, this);
    return (cPtr == 0) ? null : new WorksheetDoc(cPtr, false);
  }

  /**
   * Unlike GetWorksheet, this skips the zero check and marks the result as owned, so deleting the
   * returned pointer object frees its native copy.
   */
  public DashboardDocPtr GetDashboard() {
    return new DashboardDocPtr(NativeApiJNI.DashboardImage_GetDashboard(swigCPtr, this), true);
  }

  public SheetLocator GetLocator() {
    return new SheetLocator(NativeApiJNI.DashboardImage_GetLocator(swigCPtr, this), true);
  }

  public void SetPortSize(TSize size) {
    NativeApiJNI.DashboardImage_SetPortSize(swigCPtr, this, TSize.getCPtr(size), size);
  }

  public boolean IsValid() {
    return NativeApiJNI.DashboardImage_IsValid(swigCPtr, this);
  }

  public void SetPageNumber(long subDash, long subSheet) {
    NativeApiJNI.DashboardImage_SetPageNumber(swigCPtr, this, subDash, subSheet);
  }

  /**
   * Each call returns a fresh owned wrapper, and no null check is made on the native result.
   */
  public ParameterCtrlPtr GetParamCtrl(String name) {
    return new ParameterCtrlPtr(NativeApiJNI.DashboardImage_GetParamCtrl(swigCPtr, this, name), true);
  }

  /**
   * Returns the native success flag. The value-based variant below passes the DataValue's address,
   * which is zero when the argument is null.
   */
  public boolean SetParameterByText(String name, String text) {
    return NativeApiJNI.DashboardImage_SetParameterByText(swigCPtr, this, name, text);
  }

  public boolean SetParameterByValue(String name, DataValue value) {
    return NativeApiJNI.DashboardImage_SetParameterByValue(swigCPtr, this, name, DataValue.getCPtr(value), value);
  }

  /**
   * The format and destination pass through as strings. pts and vlo are passed by address, so null
   * arguments reach native code as zero.
   */
  public void ExportImage(String format, String url, List ignored, PointList pts, VizLayoutOptions vlo) {
    NativeApiJNI.DashboardImage_ExportImage(swigCPtr, this, format, url, ignored, PointList.getCPtr(pts), pts, VizLayoutOptions.getCPtr(vlo), vlo);
  }

  public void ExportPdf(String url, List ignored, PointList pts, VizLayoutOptions vlo) {
    NativeApiJNI.DashboardImage_ExportPdf(swigCPtr, this, url, ignored, PointList.getCPtr(pts), pts, VizLayoutOptions.getCPtr(vlo), vlo);
  }

  public boolean ApplyLink(String sshet, String spairname, String sval, String spath) {
    return NativeApiJNI.DashboardImage_ApplyLink(swigCPtr, this, sshet, spairname, sval, spath);
  }

  public WorksheetImagePtr GetView(String name) {
    return new WorksheetImagePtr(NativeApiJNI.DashboardImage_GetView(swigCPtr, this, name), true);
  }

  public List GetViewNames() {
    return NativeApiJNI.DashboardImage_GetViewNames(swigCPtr, this);
  }

  public void EnsureWorldIsUpToDate(boolean defer_layout) {
    NativeApiJNI.DashboardImage_EnsureWorldIsUpToDate__SWIG_0(swigCPtr, this, defer_layout);
  }

  /**
   * This overload calls a separate native entry point, so the default for deferring layout is
   * decided natively.
   */
  public void EnsureWorldIsUpToDate() {
    NativeApiJNI.DashboardImage_EnsureWorldIsUpToDate__SWIG_1(swigCPtr, this);
  }

  public boolean IsDashboard() {
    return NativeApiJNI.DashboardImage_IsDashboard(swigCPtr, this);
  }

  public String DoLayout(String layout_string) {
    return NativeApiJNI.DashboardImage_DoLayout(swigCPtr, this, layout_string);
  }

  /**
   * Borrowed: the returned wrapper does not own the native temp-file owner.
   */
  public ServerTempFileOwner GetServerTempFileOwner() {
    return new ServerTempFileOwner(NativeApiJNI.DashboardImage_GetServerTempFileOwner(swigCPtr, this), false);
  }

  public boolean SetAutoUpdate(boolean is_auto_update) {
    return NativeApiJNI.DashboardImage_SetAutoUpdate(swigCPtr, this, is_auto_update);
  }

  public boolean GetAutoUpdate() {
    return NativeApiJNI.DashboardImage_GetAutoUpdate(swigCPtr, this);
  }

  public String WriteImage(long resolution, String url, String format, VizLayoutOptions vlo) {
    return NativeApiJNI.DashboardImage_WriteImage__SWIG_0(swigCPtr, this, resolution, url, format, VizLayoutOptions.getCPtr(vlo), vlo);
  }

  /**
   * This overload omits the layout options and uses its own native entry point.
   */
  public String WriteImage(long resolution, String url, String format) {
    return NativeApiJNI.DashboardImage_WriteImage__SWIG_1(swigCPtr, this, resolution, url, format);
  }

  public void WriteTitleImage(String url, String format) {
    NativeApiJNI.DashboardImage_WriteTitleImage(swigCPtr, this, url, format);
  }

  /**
   * The returned list wrapper is owned and frees its native storage on delete.
   */
  public WorksheetImageList GetAllViews() {
    return new WorksheetImageList(NativeApiJNI.DashboardImage_GetAllViews(swigCPtr, this), true);
  }

}
