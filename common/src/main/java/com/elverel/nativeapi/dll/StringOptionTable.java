/*
 * Wraps a native table of string values keyed by string tags. put stores a value under a tag, get
 * reads it back, and getKeys returns the native side's tag list as a raw java.util.List. The
 * no-argument constructor creates an owned table, which delete() or finalize() releases once.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class StringOptionTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StringOptionTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StringOptionTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_StringOptionTable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void put(String tag, String value) {
    NativeApiJNI.StringOptionTable_put(swigCPtr, this, tag, value);
  }
  
  public String get(String tag) {
    return NativeApiJNI.StringOptionTable_get(swigCPtr, this, tag);
  }
  
  public List getKeys() {
    return NativeApiJNI.StringOptionTable_getKeys(swigCPtr, this);
  }
  
  public StringOptionTable() {
    this(NativeApiJNI.new_StringOptionTable(), true);
  }
  
}
