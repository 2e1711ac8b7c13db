/*
 * Wraps a native command-denied exception as a Java exception whose message comes from to_s. On
 * delete it frees its own address first and then calls the parent's delete.
 */
package com.elverel.nativeapi.dll;

public class CommandDeniedException extends TableauException {
  private long swigCPtr;

  public CommandDeniedException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.CommandDeniedException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CommandDeniedException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_CommandDeniedException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Takes ownership of the given address, so the returned exception frees it on delete or
   * finalize.
   */
  public static CommandDeniedException getCommandDeniedException(long exceptionPtr) {
    return new CommandDeniedException(exceptionPtr, true);
  }

  @Override
  public String getMessage() {
    return to_s();
  }
}
