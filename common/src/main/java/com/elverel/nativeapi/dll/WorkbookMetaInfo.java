/*
 * Wraps a native workbook metadata object and reads its default view name, version and extract
 * list through NativeApiJNI. delete frees the native object only if this wrapper owns it.
 */
package com.elverel.nativeapi.dll;

public class WorkbookMetaInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public WorkbookMetaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(WorkbookMetaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {    delete(); }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_WorkbookMetaInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getDefaultViewName() {
    return NativeApiJNI.WorkbookMetaInfo_getDefaultViewName(swigCPtr, this);
  }

  public String getVersion() {
    return NativeApiJNI.WorkbookMetaInfo_getVersion(swigCPtr, this);
  }

  public ExtractAndDCInfoList getExtractAndDCInfoList() {
    // The returned wrapper is marked as owner of its native list, separately from this object's
    // own ownership flag.
    return new ExtractAndDCInfoList(NativeApiJNI.WorkbookMetaInfo_getExtractAndDCInfoList(swigCPtr, this), true);
  }

}
