/*
 * Wraps a native layout-options object; each setter and getter forwards to NativeApiJNI with the
 * stored address. The no-argument constructor creates an owned native object, which delete or
 * finalization frees once.
 */
package com.elverel.nativeapi.dll;

public class VizLayoutOptions {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public VizLayoutOptions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VizLayoutOptions obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and zeroes the address, so further calls, including
   * the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_VizLayoutOptions(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void SetHasTitle(boolean has) {
    NativeApiJNI.VizLayoutOptions_SetHasTitle(swigCPtr, this, has);
  }

  public void SetHasCaption(boolean has) {
    NativeApiJNI.VizLayoutOptions_SetHasCaption(swigCPtr, this, has);
  }

  /**
   * The four size getters read an int from native code on every call; nothing is cached on the
   * Java side.
   */
  public int GetMinWidth() {
    return NativeApiJNI.VizLayoutOptions_GetMinWidth(swigCPtr, this);
  }

  public int GetMinHeight() {
    return NativeApiJNI.VizLayoutOptions_GetMinHeight(swigCPtr, this);
  }

  public int GetMaxWidth() {
    return NativeApiJNI.VizLayoutOptions_GetMaxWidth(swigCPtr, this);
  }

  public int GetMaxHeight() {
    return NativeApiJNI.VizLayoutOptions_GetMaxHeight(swigCPtr, this);
  }

  public void SetServerQFPermission(boolean hasQFPermission) {
    NativeApiJNI.VizLayoutOptions_SetServerQFPermission(swigCPtr, this, hasQFPermission);
  }

  public void SetShowWatermark(String url) {
    NativeApiJNI.VizLayoutOptions_SetShowWatermark(swigCPtr, this, url);
  }

  public void SetWatermarkMargin(long margin) {
    NativeApiJNI.VizLayoutOptions_SetWatermarkMargin(swigCPtr, this, margin);
  }

  public void SetShowOverlay(String overlay) {
    NativeApiJNI.VizLayoutOptions_SetShowOverlay(swigCPtr, this, overlay);
  }

  public VizLayoutOptions() {
    this(NativeApiJNI.new_VizLayoutOptions(), true);
  }
}
