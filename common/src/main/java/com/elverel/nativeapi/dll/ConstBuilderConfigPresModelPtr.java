/*
 * Holds an owned native pointer holder for a builder config; BuilderVars.SetBuilderConfig and
 * BuilderVarsPtr.SetBuilderConfig take this type. The holder is built from a config, made empty,
 * or copied from another holder. delete, directly or from finalize, frees it once. Access to the
 * target returns non-owning BuilderConfigPresModel wrappers.
 */
package com.elverel.nativeapi.dll;

public class ConstBuilderConfigPresModelPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ConstBuilderConfigPresModelPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ConstBuilderConfigPresModelPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ConstBuilderConfigPresModelPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null config is passed to the native side as address 0.
   */
  public ConstBuilderConfigPresModelPtr(BuilderConfigPresModel ptr) {
    this(NativeApiJNI.new_ConstBuilderConfigPresModelPtr__SWIG_0(BuilderConfigPresModel.getCPtr
        (ptr), ptr), true);
  }

  public ConstBuilderConfigPresModelPtr() {
    this(NativeApiJNI.new_ConstBuilderConfigPresModelPtr__SWIG_1(), true);
  }

  public ConstBuilderConfigPresModelPtr(ConstBuilderConfigPresModelPtr ptr) {
    this(NativeApiJNI.new_ConstBuilderConfigPresModelPtr__SWIG_2(ConstBuilderConfigPresModelPtr
        .getCPtr(ptr), ptr), true);
  }

  public BuilderConfigPresModel __ref__() {
    return new BuilderConfigPresModel(NativeApiJNI.ConstBuilderConfigPresModelPtr___ref__(swigCPtr
        , this), false);
  }

  /**
   * Returns null for address 0, while __ref__ wraps whatever address comes back.
   */
  public BuilderConfigPresModel __deref__() {
    long cPtr = NativeApiJNI.ConstBuilderConfigPresModelPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new BuilderConfigPresModel(cPtr, false);
  }

  public BuilderConfigPresModel Get() {
    long cPtr = NativeApiJNI.ConstBuilderConfigPresModelPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new BuilderConfigPresModel(cPtr, false);
  }

}
