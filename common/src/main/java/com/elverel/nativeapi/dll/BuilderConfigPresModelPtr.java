/*
 * Holds an owned native pointer holder for a builder config. The holder is made around a config,
 * made empty, or copied from another holder. delete, by hand or from finalize, frees it once. Get,
 * __deref__ and __ref__ expose the target as a non-owning BuilderConfigPresModel, and
 * SetIsRenderCapable is forwarded through the holder.
 */
package com.elverel.nativeapi.dll;

public class BuilderConfigPresModelPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BuilderConfigPresModelPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BuilderConfigPresModelPtr obj) {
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
        NativeApiJNI.delete_BuilderConfigPresModelPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BuilderConfigPresModelPtr(BuilderConfigPresModel ptr) {
    this(NativeApiJNI.new_BuilderConfigPresModelPtr__SWIG_0(BuilderConfigPresModel.getCPtr(ptr),
        ptr), true);
  }

  public BuilderConfigPresModelPtr() {
    this(NativeApiJNI.new_BuilderConfigPresModelPtr__SWIG_1(), true);
  }

  /**
   * A null argument reaches the native side as address 0.
   */
  public BuilderConfigPresModelPtr(BuilderConfigPresModelPtr ptr) {
    this(NativeApiJNI.new_BuilderConfigPresModelPtr__SWIG_2(BuilderConfigPresModelPtr.getCPtr(ptr)
        , ptr), true);
  }

  public BuilderConfigPresModel __ref__() {
    return new BuilderConfigPresModel(
        NativeApiJNI.BuilderConfigPresModelPtr___ref__(swigCPtr, this), false);
  }

  /**
   * Returns null when the native side yields 0, whereas __ref__ above returns a wrapper without
   * checking.
   */
  public BuilderConfigPresModel __deref__() {
    long cPtr = NativeApiJNI.BuilderConfigPresModelPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new BuilderConfigPresModel(cPtr, false);
  }

  public BuilderConfigPresModel Get() {
    long cPtr = NativeApiJNI.BuilderConfigPresModelPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new BuilderConfigPresModel(cPtr, false);
  }

  public void SetIsRenderCapable(boolean isRenderCapable) {
    NativeApiJNI.BuilderConfigPresModelPtr_SetIsRenderCapable(swigCPtr, this, isRenderCapable);
  }

}
