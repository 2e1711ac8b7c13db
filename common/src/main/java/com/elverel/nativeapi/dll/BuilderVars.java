/*
 * Wraps a native builder-variables object. Its setters forward a render-mode flag and a builder
 * config, given as a ConstBuilderConfigPresModelPtr, through NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class BuilderVars {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BuilderVars(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BuilderVars obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper cannot free its object: delete clears the flag and throws. No finalize is
   * defined here to call delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void SetBuilderConfig(ConstBuilderConfigPresModelPtr builderCfgPresModel) {
    NativeApiJNI.BuilderVars_SetBuilderConfig(swigCPtr, this, ConstBuilderConfigPresModelPtr
        .getCPtr(builderCfgPresModel), builderCfgPresModel);
  }

  public void SetClientRenderMode(boolean clientRenderMode) {
    NativeApiJNI.BuilderVars_SetClientRenderMode(swigCPtr, this, clientRenderMode);
  }

  public BuilderVars() {
    this(NativeApiJNI.new_BuilderVars(), true);
  }

}
