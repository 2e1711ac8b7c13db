/*
 * Holds an owned native pointer holder for a builder-variables object. It is built around an
 * object, empty, or as a copy of another holder. delete, directly or from finalize, frees it once.
 * The two setters are forwarded through the holder, and the accessors return non-owning
 * BuilderVars wrappers, or null for address 0 except __ref__.
 */
package com.elverel.nativeapi.dll;

public class BuilderVarsPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BuilderVarsPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BuilderVarsPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native delete, and the address is zeroed afterwards,
   * so repeated calls are harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_BuilderVarsPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BuilderVarsPtr(BuilderVars ptr) {
    this(NativeApiJNI.new_BuilderVarsPtr__SWIG_0(BuilderVars.getCPtr(ptr), ptr), true);
  }

  public BuilderVarsPtr() {
    this(NativeApiJNI.new_BuilderVarsPtr__SWIG_1(), true);
  }

  public BuilderVarsPtr(BuilderVarsPtr ptr) {
    this(NativeApiJNI.new_BuilderVarsPtr__SWIG_2(BuilderVarsPtr.getCPtr(ptr), ptr), true);
  }

  public BuilderVars __ref__() {
    return new BuilderVars(NativeApiJNI.BuilderVarsPtr___ref__(swigCPtr, this), false);
  }

  public BuilderVars __deref__() {
    long cPtr = NativeApiJNI.BuilderVarsPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new BuilderVars(cPtr, false);
  }

  public BuilderVars Get() {
    long cPtr = NativeApiJNI.BuilderVarsPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new BuilderVars(cPtr, false);
  }

  /**
   * A null config holder is sent as address 0. The holder object is passed too, which keeps it
   * reachable during the call.
   */
  public void SetBuilderConfig(ConstBuilderConfigPresModelPtr builderCfgPresModel) {
    NativeApiJNI.BuilderVarsPtr_SetBuilderConfig(swigCPtr, this, ConstBuilderConfigPresModelPtr
        .getCPtr(builderCfgPresModel), builderCfgPresModel);
  }

  public void SetClientRenderMode(boolean clientRenderMode) {
    NativeApiJNI.BuilderVarsPtr_SetClientRenderMode(swigCPtr, this, clientRenderMode);
  }

}
