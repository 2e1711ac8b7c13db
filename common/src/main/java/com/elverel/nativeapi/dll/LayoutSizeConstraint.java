/*
 * Holds four native int limits: minimum and maximum width and height. Each getter and setter reads
 * or writes one field through NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class LayoutSizeConstraint {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LayoutSizeConstraint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LayoutSizeConstraint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_LayoutSizeConstraint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Values go straight to native code. Nothing here checks that a minimum stays at or below its
   * maximum.
   */
  public void setMinWidth(int value) {
    NativeApiJNI.LayoutSizeConstraint_minWidth_set(swigCPtr, this, value);
  }

  public int getMinWidth() {
    return NativeApiJNI.LayoutSizeConstraint_minWidth_get(swigCPtr, this);
  }

  public void setMinHeight(int value) {
    NativeApiJNI.LayoutSizeConstraint_minHeight_set(swigCPtr, this, value);
  }

  public int getMinHeight() {
    return NativeApiJNI.LayoutSizeConstraint_minHeight_get(swigCPtr, this);
  }

  public void setMaxWidth(int value) {
    NativeApiJNI.LayoutSizeConstraint_maxWidth_set(swigCPtr, this, value);
  }

  public int getMaxWidth() {
    return NativeApiJNI.LayoutSizeConstraint_maxWidth_get(swigCPtr, this);
  }

  public void setMaxHeight(int value) {
    NativeApiJNI.LayoutSizeConstraint_maxHeight_set(swigCPtr, this, value);
  }

  public int getMaxHeight() {
    return NativeApiJNI.LayoutSizeConstraint_maxHeight_get(swigCPtr, this);
  }

  /**
   * Creates a fresh native constraint that this wrapper owns and frees on delete or finalization.
   */
  public LayoutSizeConstraint() {
    this(NativeApiJNI.new_LayoutSizeConstraint(), true);
  }

}
