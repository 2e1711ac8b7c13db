/*
 * Wraps a native logic-exception object, held by raw pointer, so it can be thrown as a Java
 * exception whose message is read from native code each time it is asked for. delete frees the
 * native object before deferring to the parent's own cleanup.
 */
package com.elverel.nativeapi.dll;

public class LogicException extends TableauException {
  private long swigCPtr;

  public LogicException(long cPtr, boolean cMemoryOwn) {
    // The parent gets the upcast pointer, while this class keeps the original pointer for the
    // calls that belong only to this class.
    super(NativeApiJNI.LogicException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogicException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_LogicException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static LogicException getLogicException(long _pImpl) {
    return new LogicException(_pImpl, true);
  }

  @Override
  public String getMessage() {
    return to_s();
  }

  public String to_s() {
    return NativeApiJNI.LogicException_to_s(swigCPtr, this);
  }

}
