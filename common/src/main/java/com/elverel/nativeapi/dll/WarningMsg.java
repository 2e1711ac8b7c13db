/*
 * Wraps a native warning message whose title and text are read from native code on each call; Java
 * never frees it.
 */
package com.elverel.nativeapi.dll;

public class WarningMsg {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public WarningMsg(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(WarningMsg obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * On an owning wrapper the first call clears the flag and throws, leaving the address set. A
   * second call then only zeroes the address.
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

  public String GetTitle() {
    return NativeApiJNI.WarningMsg_GetTitle(swigCPtr, this);
  }

  public String GetText() {
    return NativeApiJNI.WarningMsg_GetText(swigCPtr, this);
  }
}
