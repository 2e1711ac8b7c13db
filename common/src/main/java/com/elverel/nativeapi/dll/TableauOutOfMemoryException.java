/*
 * Specialises TableauException for a native out-of-memory error, holding both its own address and
 * the upcast address passed to the superclass.
 */
package com.elverel.nativeapi.dll;

public class TableauOutOfMemoryException extends TableauException {
  private long swigCPtr;
  
  public TableauOutOfMemoryException(long cPtr, boolean cMemoryOwn) {
    // Inherited calls such as to_s() use this upcast address, not this class's swigCPtr.
    super(NativeApiJNI.TableauOutOfMemoryException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TableauOutOfMemoryException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TableauOutOfMemoryException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public static TableauOutOfMemoryException getTableauOutOfMemoryException(long e) {
    return new TableauOutOfMemoryException(e, true);
  }
  
  public String getMessage() {
    return to_s();
  }
  
}
