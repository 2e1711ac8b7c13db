/*
 * Wraps a native record with a target string and a URL string, each read and written through its
 * own JNI getter and setter pair. The no-argument constructor creates and owns the record, which
 * delete() or finalize() frees once.
 */
package com.elverel.nativeapi.dll;

public class URLData {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public URLData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(URLData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_URLData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The class keeps no Java field for these values, so each getter reads the native field again.
   */
  public void setTarget(String value) {
    NativeApiJNI.URLData_target_set(swigCPtr, this, value);
  }
  
  public String getTarget() {
    return NativeApiJNI.URLData_target_get(swigCPtr, this);
  }
  
  public void setUrl(String value) {
    NativeApiJNI.URLData_url_set(swigCPtr, this, value);
  }
  
  public String getUrl() {
    return NativeApiJNI.URLData_url_get(swigCPtr, this);
  }
  
  public URLData() {
    this(NativeApiJNI.new_URLData(), true);
  }
  
}
