/*
 * Wraps a native smart pointer to a temporary server file, holding its address in swigCPtr and
 * forwarding every call through NativeApiJNI with that address. Instances built by the three
 * public constructors own the native pointer and free it on delete or finalization; the
 * ServerTempFile objects handed out by __ref__, __deref__ and Get never own what they wrap.
 */
package com.elverel.nativeapi.dll;

public class ServerTempFilePtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTempFilePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTempFilePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native call and zeroing swigCPtr afterwards turns a repeated
   * call, or a later finalize, into a no-op instead of a second free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerTempFilePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ServerTempFilePtr(ServerTempFile p) {
    this(NativeApiJNI.new_ServerTempFilePtr__SWIG_0(ServerTempFile.getCPtr(p), p), true);
  }

  public ServerTempFilePtr() {
    this(NativeApiJNI.new_ServerTempFilePtr__SWIG_1(), true);
  }

  public ServerTempFilePtr(ServerTempFilePtr rhs) {
    this(NativeApiJNI.new_ServerTempFilePtr__SWIG_2(ServerTempFilePtr.getCPtr(rhs), rhs), true);
  }

  public ServerTempFile __ref__() {
    return new ServerTempFile(NativeApiJNI.ServerTempFilePtr___ref__(swigCPtr, this), false);
  }

  public ServerTempFile __deref__() {
    long cPtr = NativeApiJNI.ServerTempFilePtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new ServerTempFile(cPtr, false);
  }

  public ServerTempFile Get() {
    long cPtr = NativeApiJNI.ServerTempFilePtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new ServerTempFile(cPtr, false);
  }

  public String GetPath() {
    return NativeApiJNI.ServerTempFilePtr_GetPath(swigCPtr, this);
  }

  public String GetName() {
    return NativeApiJNI.ServerTempFilePtr_GetName(swigCPtr, this);
  }

  public String GetMimeType() {
    return NativeApiJNI.ServerTempFilePtr_GetMimeType(swigCPtr, this);
  }

}
