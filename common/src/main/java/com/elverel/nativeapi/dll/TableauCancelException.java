/*
 * Specialises TableauException for a native cancellation error, keeping its own address while
 * handing the superclass an upcast address for the shared message methods.
 */
package com.elverel.nativeapi.dll;

public class TableauCancelException extends TableauException {
  private long swigCPtr;
  
  public TableauCancelException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.TableauCancelException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TableauCancelException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TableauCancelException(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The subclass branch has already cleared swigCMemOwn, so the superclass only zeroes its
    // address and never frees the object a second time.
    super.delete();
  }
  
  public static TableauCancelException getTableauCancelException(long e) {
    return new TableauCancelException(e, true);
  }
  
  public String getMessage() {
    return to_s();
  }
  
}
