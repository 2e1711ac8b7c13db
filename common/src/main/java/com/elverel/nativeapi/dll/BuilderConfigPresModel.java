/*
 * Wraps a native builder-config object and forwards its one setter through NativeApiJNI. The
 * no-argument constructor creates a native object that this wrapper owns.
 */
package com.elverel.nativeapi.dll;

public class BuilderConfigPresModel {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BuilderConfigPresModel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BuilderConfigPresModel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper cannot free its object here: it clears the flag and throws. A non-owning
   * wrapper only zeroes its address.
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

  public BuilderConfigPresModel() {
    this(NativeApiJNI.new_BuilderConfigPresModel(), true);
  }

  public void SetIsRenderCapable(boolean isRenderCapable) {
    NativeApiJNI.BuilderConfigPresModel_SetIsRenderCapable(swigCPtr, this, isRenderCapable);
  }

}
