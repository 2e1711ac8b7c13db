/*
 * Owns or borrows a native Counters object like the other wrappers here, but its two lookups are
 * static native calls that need no instance: one reads a counter value by key, and the other lists
 * the registered counter names.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class Counters {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public Counters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(Counters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_Counters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static long Get(String key) {
    return NativeApiJNI.Counters_Get(key);
  }

  public static List GetRegisteredCounterNames() {
    return NativeApiJNI.Counters_GetRegisteredCounterNames();
  }

}
