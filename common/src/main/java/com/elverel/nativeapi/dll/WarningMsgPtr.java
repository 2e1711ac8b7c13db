/*
 * Wraps a native pointer-like object that holds a WarningMsg. Each public constructor creates and
 * owns a new native instance, built from a WarningMsg, from nothing, or from another
 * WarningMsgPtr, and delete frees it once. Accessors return WarningMsg views built with ownership
 * false, so releasing those views never frees the target.
 */
package com.elverel.nativeapi.dll;

public class WarningMsgPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public WarningMsgPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(WarningMsgPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {    delete(); }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_WarningMsgPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public WarningMsgPtr(WarningMsg pData) {
    this(NativeApiJNI.new_WarningMsgPtr__SWIG_0(WarningMsg.getCPtr(pData), pData), true);
  }

  public WarningMsgPtr() {
    this(NativeApiJNI.new_WarningMsgPtr__SWIG_1(), true);
  }

  public WarningMsgPtr(WarningMsgPtr other) {
    this(NativeApiJNI.new_WarningMsgPtr__SWIG_2(WarningMsgPtr.getCPtr(other), other), true);
  }

  public WarningMsg __ref__() {
    return new WarningMsg(NativeApiJNI.WarningMsgPtr___ref__(swigCPtr, this), false);
  }

  public WarningMsg __deref__() {
    long cPtr = NativeApiJNI.WarningMsgPtr___deref__(swigCPtr, this);
    // A zero native address means there is no target, and it is mapped to null here and in Get.
    // __ref__ instead wraps whatever address comes back.
    return (cPtr == 0) ? null : new WarningMsg(cPtr, false);
  }

  public WarningMsg Get() {
    long cPtr = NativeApiJNI.WarningMsgPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new WarningMsg(cPtr, false);
  }

  public String GetTitle() {
    return NativeApiJNI.WarningMsgPtr_GetTitle(swigCPtr, this);
  }

  public String GetText() {
    return NativeApiJNI.WarningMsgPtr_GetText(swigCPtr, this);
  }

}
