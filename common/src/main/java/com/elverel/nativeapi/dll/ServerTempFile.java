/*
 * Wraps a native temporary file that reports its path, name and MIME type. Java cannot destroy it,
 * so delete throws for an owning wrapper and there is no finalize.
 */
package com.elverel.nativeapi.dll;

public class ServerTempFile {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTempFile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTempFile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared first, so a second delete skips the throw and zeroes the address.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public String GetPath() {
    return NativeApiJNI.ServerTempFile_GetPath(swigCPtr, this);
  }


  public String GetName() {
    return NativeApiJNI.ServerTempFile_GetName(swigCPtr, this);
  }


  public String GetMimeType() {
    return NativeApiJNI.ServerTempFile_GetMimeType(swigCPtr, this);
  }

}
