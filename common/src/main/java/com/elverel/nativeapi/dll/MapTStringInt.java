/*
 * Java handle to a native map from strings to ints. Every operation passes the stored pointer and
 * this object to native code, which does the lookup and storage. The ownership flag decides
 * whether delete, called directly or by the finalizer, frees the native map.
 */
package com.elverel.nativeapi.dll;

public class MapTStringInt {
  private long swigCPtr;
  /**
   * True for maps built by either public constructor, since both pass true; false only when a
   * caller wraps a pointer it does not own.
   */
  protected boolean swigCMemOwn;

  public MapTStringInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapTStringInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared first and the pointer is zeroed, so a second delete skips the native call
   * and the map is freed once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_MapTStringInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MapTStringInt() {
    this(NativeApiJNI.new_MapTStringInt__SWIG_0(), true);
  }

  /**
   * A new native map is built from arg0's pointer, and this wrapper owns it. A null arg0 passes
   * pointer 0.
   */
  public MapTStringInt(MapTStringInt arg0) {
    this(NativeApiJNI.new_MapTStringInt__SWIG_1(MapTStringInt.getCPtr(arg0), arg0), true);
  }

  public long size() {
    return NativeApiJNI.MapTStringInt_size(swigCPtr, this);
  }

  public boolean empty() {
    return NativeApiJNI.MapTStringInt_empty(swigCPtr, this);
  }

  public void clear() {
    NativeApiJNI.MapTStringInt_clear(swigCPtr, this);
  }

  public int get(String key) {
    return NativeApiJNI.MapTStringInt_get(swigCPtr, this, key);
  }

  public void set(String key, int value) {
    NativeApiJNI.MapTStringInt_set(swigCPtr, this, key, value);
  }

  public void del(String key) {
    NativeApiJNI.MapTStringInt_del(swigCPtr, this, key);
  }

  /**
   * Use this to test a key before calling get; native code decides what get does for an absent
   * key.
   */
  public boolean has_key(String key) {
    return NativeApiJNI.MapTStringInt_has_key(swigCPtr, this, key);
  }

}
