/*
 * Carries a native exception object inside an unchecked Java exception, so its text and message
 * list are read back through JNI rather than stored in the Throwable. getMessage() returns the
 * native to_s() text. The subclasses reuse this class's address and call its delete() after their
 * own cleanup.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

/**
 * Errors raised by the native Tableau API are thrown as TableauExceptions.
*/
public class TableauException extends RuntimeException {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TableauException(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TableauException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TableauException(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public static TableauException getTableauException(long e) {
    return new TableauException(e, true);
  }
  
  public String getMessage() {
    return to_s();
  }
  
  /**
   * The message goes only to the native constructor; the Throwable's own detail message stays
   * null, so getMessage() is how it is read.
   */
  public TableauException(String msg) {
    this(NativeApiJNI.new_TableauException(msg), true);
  }
  
  public String to_s() {
    return NativeApiJNI.TableauException_to_s(swigCPtr, this);
  }
  
  public List GetMessagesVector() {
    return NativeApiJNI.TableauException_GetMessagesVector(swigCPtr, this);
  }
  
  public void StackMessage(String newMsg) {
    NativeApiJNI.TableauException_StackMessage(swigCPtr, this, newMsg);
  }
  
}
