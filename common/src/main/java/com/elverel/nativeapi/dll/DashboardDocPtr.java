/*
 * Wraps a native smart pointer to a dashboard document. The convenience constructors build an
 * owned pointer that is empty, made from a document, or copied from another pointer. Accessors
 * return DashboardDoc views that do not own their target, while CopyVLO returns an owned copy of
 * the layout options. GetName and the other queries forward through the pointer without building a
 * document wrapper.
 */
package com.elverel.nativeapi.dll;

public class DashboardDocPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public DashboardDocPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(DashboardDocPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DashboardDocPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DashboardDocPtr(DashboardDoc arg0) {
    this(NativeApiJNI.new_DashboardDocPtr__SWIG_0(DashboardDoc.getCPtr(arg0), arg0), true);
  }

  public DashboardDocPtr() {
    this(NativeApiJNI.new_DashboardDocPtr__SWIG_1(), true);
  }

  public DashboardDocPtr(DashboardDocPtr src) {
    this(NativeApiJNI.new_DashboardDocPtr__SWIG_2(DashboardDocPtr.getCPtr(src), src), true);
  }

  /**
   * Unlike __deref__ and Get, this wraps the returned address without mapping zero to null.
   */
  public DashboardDoc __ref__() {
    return new DashboardDoc(NativeApiJNI.DashboardDocPtr___ref__(swigCPtr, this), false);
  }

  public DashboardDoc __deref__() {
    long cPtr = NativeApiJNI.DashboardDocPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new DashboardDoc(cPtr, false);
  }

  public DashboardDoc Get() {
    long cPtr = NativeApiJNI.DashboardDocPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new DashboardDoc(cPtr, false);
  }

  public VizLayoutOptions CopyVLO() {
    long cPtr = NativeApiJNI.DashboardDocPtr_CopyVLO(swigCPtr, this);
    return (cPtr == 0) ? null : new VizLayoutOptions(cPtr, true);
  }

  public String GetName() {
    return NativeApiJNI.DashboardDocPtr_GetName(swigCPtr, this);
  }

  public boolean IsDashboard() {
    return NativeApiJNI.DashboardDocPtr_IsDashboard(swigCPtr, this);
  }

  public boolean IsStoryboard() {
    return NativeApiJNI.DashboardDocPtr_IsStoryboard(swigCPtr, this);
  }

  /**
   * The locator is wrapped as non-owning, so deleting it leaves the native locator in place.
   */
  public SheetLocator GetLocator() {
    return new SheetLocator(NativeApiJNI.DashboardDocPtr_GetLocator(swigCPtr, this), false);
  }

}
