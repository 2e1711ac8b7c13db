/*
 * Wraps a native two-level string table, where put stores value under key inside the group named
 * by stringKey. Only writing is exposed here. The no-argument constructor creates an owned table
 * that delete() or finalize() releases once.
 */
package com.elverel.nativeapi.dll;

public class StringToStringOptionTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StringToStringOptionTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StringToStringOptionTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_StringToStringOptionTable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void put(String stringKey, String key, String value) {
    NativeApiJNI.StringToStringOptionTable_put(swigCPtr, this, stringKey, key, value);
  }
  
  public StringToStringOptionTable() {
    this(NativeApiJNI.new_StringToStringOptionTable(), true);
  }
  
}
