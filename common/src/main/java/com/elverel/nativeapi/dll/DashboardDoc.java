/*
 * Wraps a native dashboard document that is also a BaseSheetDoc. The parent wrapper gets the
 * upcast address, and this class keeps the original address for its own calls.
 */
package com.elverel.nativeapi.dll;

public class DashboardDoc extends BaseSheetDoc {
  private long swigCPtr;
  public DashboardDoc(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.DashboardDoc_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  public static long getCPtr(DashboardDoc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning instance cannot be destroyed from Java. The flag is cleared and an exception is
   * thrown before the parent's delete runs.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public VizLayoutOptions CopyVLO() {
    long cPtr = NativeApiJNI.DashboardDoc_CopyVLO(swigCPtr, this);
    return (cPtr == 0) ? null : new VizLayoutOptions(cPtr, true);
  }

}
