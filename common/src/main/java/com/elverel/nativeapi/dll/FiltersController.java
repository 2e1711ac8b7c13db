/*
 * Wraps a native filter controller that searches and fetches filters for a field of a worksheet
 * document. Each method passes the document and field name as native pointers and returns a new
 * result wrapper that owns its native object. The no-argument constructor creates and owns a fresh
 * controller.
 */
package com.elverel.nativeapi.dll;

public class FiltersController {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public FiltersController(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FiltersController obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_FiltersController(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Searches the field's values for terms, passing limit through unchanged. A null doc or
   * fieldName is sent as pointer 0.
   */
  public ServerTablePtr SearchFilter(WorksheetDoc doc, FieldName fieldName, String terms, long limit) {
    return new ServerTablePtr(NativeApiJNI.FiltersController_SearchFilter(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName, terms, limit), true);
  }

  public ServerFilterPtr GetFilter(WorksheetDoc doc, FieldName fieldName) {
    return new ServerFilterPtr(NativeApiJNI.FiltersController_GetFilter(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName), true);
  }

  /**
   * Like SearchFilter, but also passes the IntList's native pointer and an allOption string to the
   * native call.
   */
  public ServerTablePtr SearchFilterAndGetIndices(WorksheetDoc doc, FieldName fieldName, String terms, long limit, IntList indices, String allOption) {
    return new ServerTablePtr(NativeApiJNI.FiltersController_SearchFilterAndGetIndices__SWIG_0(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName, terms, limit, IntList.getCPtr(indices), indices, allOption), true);
  }

  /**
   * The same call without allOption; it uses a separate native entry point.
   */
  public ServerTablePtr SearchFilterAndGetIndices(WorksheetDoc doc, FieldName fieldName, String terms, long limit, IntList indices) {
    return new ServerTablePtr(NativeApiJNI.FiltersController_SearchFilterAndGetIndices__SWIG_1(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName, terms, limit, IntList.getCPtr(indices), indices), true);
  }

  public FiltersController() {
    this(NativeApiJNI.new_FiltersController(), true);
  }

}
