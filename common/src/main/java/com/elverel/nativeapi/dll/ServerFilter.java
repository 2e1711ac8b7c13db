/*
 * Wraps a native filter whose destructor Java cannot call. The class has no finalize, so garbage
 * collection never reaches the throwing delete.
 */
package com.elverel.nativeapi.dll;

public class ServerFilter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerFilter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerFilter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared before the throw, so a second delete skips the throw and only zeroes
        // the address.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

}
