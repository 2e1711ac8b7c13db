/*
 * Wraps a native pair of a boolean and a string. Each getter and setter reads or writes one member
 * on the native side, so the values live only in native memory. An owned pair is freed once by
 * delete or finalization.
 */
package com.elverel.nativeapi.dll;

public class EnsureLayoutPair {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public EnsureLayoutPair(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(EnsureLayoutPair obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_EnsureLayoutPair(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public EnsureLayoutPair() {
    this(NativeApiJNI.new_EnsureLayoutPair__SWIG_0(), true);
  }
  
  public EnsureLayoutPair(boolean first, String second) {
    // Both members are handed to the native constructor, and the resulting pair is owned by this
    // wrapper.
    this(NativeApiJNI.new_EnsureLayoutPair__SWIG_1(first, second), true);
  }
  
  public EnsureLayoutPair(EnsureLayoutPair pair) {
    // Copies into a new owned native pair; a null argument sends pointer 0 through getCPtr.
    this(NativeApiJNI.new_EnsureLayoutPair__SWIG_2(EnsureLayoutPair.getCPtr(pair), pair), true);
  }
  
  public void setFirst(boolean value) {
    NativeApiJNI.EnsureLayoutPair_first_set(swigCPtr, this, value);
  }
  
  public boolean getFirst() {
    return NativeApiJNI.EnsureLayoutPair_first_get(swigCPtr, this);
  }
  
  public void setSecond(String value) {
    NativeApiJNI.EnsureLayoutPair_second_set(swigCPtr, this, value);
  }
  
  public String getSecond() {
    return NativeApiJNI.EnsureLayoutPair_second_get(swigCPtr, this);
  }
  
}
