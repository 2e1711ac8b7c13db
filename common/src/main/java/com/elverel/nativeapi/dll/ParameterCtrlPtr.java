/*
 * Handle to a native holder of a parameter control. It can be made empty, from a raw
 * SWIGTYPE_p_ParameterCtrl, or from another ParameterCtrlPtr, and each of these is owned by this
 * wrapper. __ref__, __deref__ and Get return wrappers with ownership false.
 */
package com.elverel.nativeapi.dll;

public class ParameterCtrlPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ParameterCtrlPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ParameterCtrlPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ParameterCtrlPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ParameterCtrlPtr(SWIGTYPE_p_ParameterCtrl raw) {
    this(NativeApiJNI.new_ParameterCtrlPtr__SWIG_0(SWIGTYPE_p_ParameterCtrl.getCPtr(raw)), true);
  }

  public ParameterCtrlPtr() {
    this(NativeApiJNI.new_ParameterCtrlPtr__SWIG_1(), true);
  }

  /**
   * Only r's pointer is passed, and a null r passes 0. The new native holder is owned by this
   * wrapper.
   */
  public ParameterCtrlPtr(ParameterCtrlPtr r) {
    this(NativeApiJNI.new_ParameterCtrlPtr__SWIG_2(ParameterCtrlPtr.getCPtr(r), r), true);
  }

  /**
   * __ref__ always wraps the native result, even 0, whereas __deref__ and Get return null when the
   * pointer is 0.
   */
  public SWIGTYPE_p_ParameterCtrl __ref__() {
    return new SWIGTYPE_p_ParameterCtrl(NativeApiJNI.ParameterCtrlPtr___ref__(swigCPtr, this), false);
  }

  public SWIGTYPE_p_ParameterCtrl __deref__() {
    long cPtr = NativeApiJNI.ParameterCtrlPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_ParameterCtrl(cPtr, false);
  }

  public SWIGTYPE_p_ParameterCtrl Get() {
    long cPtr = NativeApiJNI.ParameterCtrlPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_ParameterCtrl(cPtr, false);
  }

}
