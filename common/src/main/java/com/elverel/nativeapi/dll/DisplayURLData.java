/*
 * Extends the URLData wrapper with a display string that is read and written through NativeApiJNI.
 * Each instance keeps two native addresses: its own in swigCPtr, and the upcast one that is passed
 * to URLData.
 */
package com.elverel.nativeapi.dll;

public class DisplayURLData extends URLData {
  private long swigCPtr;
  
  public DisplayURLData(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.DisplayURLData_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DisplayURLData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Freeing through the derived pointer first clears the inherited ownership flag, so super.delete
   * sees the base as unowned and only zeroes its pointer.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DisplayURLData(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setDisplay(String value) {
    NativeApiJNI.DisplayURLData_display_set(swigCPtr, this, value);
  }
  
  public String getDisplay() {
    return NativeApiJNI.DisplayURLData_display_get(swigCPtr, this);
  }
  
  public DisplayURLData() {
    this(NativeApiJNI.new_DisplayURLData(), true);
  }
  
}
