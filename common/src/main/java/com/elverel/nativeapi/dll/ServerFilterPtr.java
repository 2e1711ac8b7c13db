/*
 * Wraps a native pointer object that holds a ServerFilter. It can be built empty, from a filter,
 * or as a copy of another pointer, and the wrapper owns the pointer object in each case. It hands
 * the filter back only as non-owning ServerFilter wrappers, which matters because
 * ServerFilter.delete throws when its wrapper owns the filter.
 */
package com.elverel.nativeapi.dll;

public class ServerFilterPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerFilterPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerFilterPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Only the pointer object is released here; what happens to the filter it holds is decided
        // on the native side.
        NativeApiJNI.delete_ServerFilterPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ServerFilterPtr(ServerFilter val) {
    this(NativeApiJNI.new_ServerFilterPtr__SWIG_0(ServerFilter.getCPtr(val), val), true);
  }


  public ServerFilterPtr() {
    this(NativeApiJNI.new_ServerFilterPtr__SWIG_1(), true);
  }


  public ServerFilterPtr(ServerFilterPtr ptr) {
    this(NativeApiJNI.new_ServerFilterPtr__SWIG_2(ServerFilterPtr.getCPtr(ptr), ptr), true);
  }


  public ServerFilter __ref__() {
    // The address is wrapped as non-owning and without a zero check, unlike __deref__ and Get,
    // which turn a zero address into null.
    return new ServerFilter(NativeApiJNI.ServerFilterPtr___ref__(swigCPtr, this), false);
  }


  public ServerFilter __deref__() {
    long cPtr = NativeApiJNI.ServerFilterPtr___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new ServerFilter(cPtr, false);
  }


  public ServerFilter Get() {
    long cPtr = NativeApiJNI.ServerFilterPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new ServerFilter(cPtr, false);
  }

}
