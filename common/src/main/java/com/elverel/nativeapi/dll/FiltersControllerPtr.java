/*
 * Pointer-style handle to a native FiltersController that can be created from a controller, empty,
 * or as a copy of another handle. It can hand out a non-owning controller wrapper. Its search
 * methods call through the handle itself, and each result wrapper owns what it returns.
 */
package com.elverel.nativeapi.dll;

public class FiltersControllerPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public FiltersControllerPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FiltersControllerPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_FiltersControllerPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a handle around the given controller's native pointer; the handle wrapper owns the new
   * native handle.
   */
  public FiltersControllerPtr(FiltersController ptr) {
    this(NativeApiJNI.new_FiltersControllerPtr__SWIG_0(FiltersController.getCPtr(ptr), ptr), true);
  }

  /**
   * Creates an empty handle. Get and __deref__ on it return null when the native pointer is 0.
   */
  public FiltersControllerPtr() {
    this(NativeApiJNI.new_FiltersControllerPtr__SWIG_1(), true);
  }

  /**
   * Copies another handle into a new native handle owned by this wrapper.
   */
  public FiltersControllerPtr(FiltersControllerPtr r) {
    this(NativeApiJNI.new_FiltersControllerPtr__SWIG_2(FiltersControllerPtr.getCPtr(r), r), true);
  }

  /**
   * Unlike __deref__ and Get, this does not check for 0, so it always builds a wrapper.
   */
  public FiltersController __ref__() {
    return new FiltersController(NativeApiJNI.FiltersControllerPtr___ref__(swigCPtr, this), false);
  }

  /**
   * Returns null when the native side reports 0. Otherwise the controller wrapper does not own its
   * object.
   */
  public FiltersController __deref__() {
    long cPtr = NativeApiJNI.FiltersControllerPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new FiltersController(cPtr, false);
  }

  public FiltersController Get() {
    long cPtr = NativeApiJNI.FiltersControllerPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new FiltersController(cPtr, false);
  }

  /**
   * Mirrors FiltersController.SearchFilter but goes through this handle's native pointer; the
   * result wrapper owns its object.
   */
  public ServerTablePtr SearchFilter(WorksheetDoc doc, FieldName fieldName, String terms, long limit) {
    return new ServerTablePtr(NativeApiJNI.FiltersControllerPtr_SearchFilter(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName, terms, limit), true);
  }

  public ServerFilterPtr GetFilter(WorksheetDoc doc, FieldName fieldName) {
    return new ServerFilterPtr(NativeApiJNI.FiltersControllerPtr_GetFilter(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName), true);
  }

  /**
   * Passes the IntList's native pointer and allOption along with the search arguments.
   */
  public ServerTablePtr SearchFilterAndGetIndices(WorksheetDoc doc, FieldName fieldName, String terms, long limit, IntList indices, String allOption) {
    return new ServerTablePtr(NativeApiJNI.FiltersControllerPtr_SearchFilterAndGetIndices__SWIG_0(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName, terms, limit, IntList.getCPtr(indices), indices, allOption), true);
  }

  /**
   * Overload without allOption, backed by its own native entry point.
   */
  public ServerTablePtr SearchFilterAndGetIndices(WorksheetDoc doc, FieldName fieldName, String terms, long limit, IntList indices) {
    return new ServerTablePtr(NativeApiJNI.FiltersControllerPtr_SearchFilterAndGetIndices__SWIG_1(swigCPtr, this, WorksheetDoc.getCPtr(doc), doc, FieldName.getCPtr(fieldName), fieldName, terms, limit, IntList.getCPtr(indices), indices), true);
  }

}
