/*
 * Wraps a native metrics output created from a path or with defaults. It is configured with a root
 * context id and a row definition, writes a header, and is registered or unregistered in native
 * code. delete here cannot free the native object.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public class MetricsOutput {
  private long swigCPtr;
  /**
   * Both public constructors set this true, and disown clears it.
   */
  protected boolean swigCMemOwn;

  public MetricsOutput(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MetricsOutput obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * For an owned instance this clears the flag and throws, leaving the pointer set; a second call
   * then zeroes the pointer. Calling disown first makes delete just drop the handle.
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

  public void disown() {
    swigCMemOwn = false;
  }

  public MetricsOutput(String path) {
    this(NativeApiJNI.new_MetricsOutput__SWIG_0(path), true);
  }

  public MetricsOutput() {
    this(NativeApiJNI.new_MetricsOutput__SWIG_1(), true);
  }

  public void WriteHeader() {
    NativeApiJNI.MetricsOutput_WriteHeader(swigCPtr, this);
  }

  public void SetRootContextId(BigInteger contextId) {
    NativeApiJNI.MetricsOutput_SetRootContextId(swigCPtr, this, contextId);
  }

  /**
   * Check the returned boolean, since native code decides whether the mnemonic list is accepted.
   */
  public boolean SetRowDefinition(String rowDefinitionMnemonicList) {
    return NativeApiJNI.MetricsOutput_SetRowDefinition(swigCPtr, this, rowDefinitionMnemonicList);
  }

  public void Register() {
    NativeApiJNI.MetricsOutput_Register(swigCPtr, this);
  }

  public void Unregister() {
    NativeApiJNI.MetricsOutput_Unregister(swigCPtr, this);
  }

}
