/*
 * Creates a native owner that supplies temporary files on request, freed through delete or
 * finalize while owned.
 */
package com.elverel.nativeapi.dll;

public class ServerTempFileOwner {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTempFileOwner(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTempFileOwner obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerTempFileOwner(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ServerTempFilePtr GetServerTempFile(String sessionId, boolean isServerRequest) {
    // The session id and the server-request flag go to the native lookup. The returned
    // ServerTempFilePtr is owned, so the caller is responsible for it.
    return new ServerTempFilePtr(NativeApiJNI.ServerTempFileOwner_GetServerTempFile(swigCPtr, this, sessionId, isServerRequest), true);
  }


  public ServerTempFileOwner() {
    this(NativeApiJNI.new_ServerTempFileOwner(), true);
  }

}
