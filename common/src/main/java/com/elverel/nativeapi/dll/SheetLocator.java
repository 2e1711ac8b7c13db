/*
 * Java handle to a native sheet locator built from a sheet name, optionally with an int LUID, or
 * copied from another locator. Accessors and comparison all run natively through NativeApiJNI.
 * Every constructor here creates an owned native object that delete() or finalize() releases.
 */
package com.elverel.nativeapi.dll;

public class SheetLocator {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public SheetLocator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SheetLocator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * The method is synchronized and clears the flag before the native delete. A second call, from
   * user code or the finalizer, then finds the pointer zero and frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SheetLocator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Anything that is not a SheetLocator, null included, gives false. Otherwise the argument's
   * native Equals runs with this as the other side, so lists of locators compare by native value
   * rather than Java identity.
   */
  public boolean equals(Object obj) {
    boolean equal = false;

    if (obj instanceof SheetLocator)
      equal = ((SheetLocator)obj).Equals(this);

    return equal;
  }
  
  public SheetLocator(String sheetName, int luid) {
    this(NativeApiJNI.new_SheetLocator__SWIG_0(sheetName, luid), true);
  }
  
  public SheetLocator(String sheetName) {
    this(NativeApiJNI.new_SheetLocator__SWIG_1(sheetName), true);
  }
  
  public SheetLocator(SheetLocator rhs) {
    this(NativeApiJNI.new_SheetLocator__SWIG_2(SheetLocator.getCPtr(rhs), rhs), true);
  }
  
  public SheetLocator() {
    this(NativeApiJNI.new_SheetLocator__SWIG_3(), true);
  }
  
  public String Sheetname() {
    return NativeApiJNI.SheetLocator_Sheetname(swigCPtr, this);
  }
  
  public int LUID() {
    return NativeApiJNI.SheetLocator_LUID(swigCPtr, this);
  }
  
  public String SheetnameTODO() {
    return NativeApiJNI.SheetLocator_SheetnameTODO(swigCPtr, this);
  }
  
  public boolean Equals(SheetLocator other) {
    return NativeApiJNI.SheetLocator_Equals(swigCPtr, this, SheetLocator.getCPtr(other), other);
  }
  
  public boolean IsEmpty() {
    return NativeApiJNI.SheetLocator_IsEmpty(swigCPtr, this);
  }
  
  public String ToString() {
    return NativeApiJNI.SheetLocator_ToString(swigCPtr, this);
  }
  
}
