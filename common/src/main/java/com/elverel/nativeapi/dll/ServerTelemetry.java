/*
 * Wraps a native telemetry object created for a process id given as a BigInteger, with Register
 * and Unregister calls. Ownership decides whether delete, also run by finalize, frees it.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public class ServerTelemetry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTelemetry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTelemetry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerTelemetry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void disown() {
    // Clearing the flag means later delete or finalize calls only zero the address and leave the
    // native object alone.
    swigCMemOwn = false;
  }

  public ServerTelemetry(BigInteger processId) {
    this(NativeApiJNI.new_ServerTelemetry(processId), true);
  }


  public void Register() {
    NativeApiJNI.ServerTelemetry_Register(swigCPtr, this);
  }


  public void Unregister() {
    NativeApiJNI.ServerTelemetry_Unregister(swigCPtr, this);
  }

}
