/*
 * Wraps a native worksheet document as a BaseSheetDoc subclass. It exposes the primary data source
 * name, the namespace and the layout options, and both objects are returned as non-owning views.
 */
package com.elverel.nativeapi.dll;

public class WorksheetDoc extends BaseSheetDoc {
  private long swigCPtr;

  public WorksheetDoc(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the upcast address for the base part, while this class keeps the
    // original address for its own calls.
    super(NativeApiJNI.WorksheetDoc_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(WorksheetDoc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // If this wrapper owns the object, it clears the flag and throws before the address is
        // zeroed or super.delete runs.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String GetPrimaryDataSourceName() {
    return NativeApiJNI.WorksheetDoc_GetPrimaryDataSourceName(swigCPtr, this);
  }

  public Namespace GetNamespace() {
    return new Namespace(NativeApiJNI.WorksheetDoc_GetNamespace(swigCPtr, this), false);
  }

  public VizLayoutOptions GetVizLayoutOptions() {
    return new VizLayoutOptions(NativeApiJNI.WorksheetDoc_GetVizLayoutOptions(swigCPtr, this), false);
  }

}
