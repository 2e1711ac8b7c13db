/*
 * Wraps a native pointer object that holds a ServerDelegateCache and forwards Store, Load and Drop
 * through it. The three constructors build an empty pointer, a pointer to an existing cache, or a
 * copy of another pointer, and the wrapper owns each result. The cache wrappers handed out by
 * __ref__, __deref__ and Get never own their target, so they depend on this pointer for the
 * target's lifetime.
 */
package com.elverel.nativeapi.dll;

public class ServerDelegateCachePtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerDelegateCachePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerDelegateCachePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native pointer object only while this wrapper owns it, and then zeroes the address
   * so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerDelegateCachePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ServerDelegateCachePtr(ServerDelegateCache val) {
    this(NativeApiJNI.new_ServerDelegateCachePtr__SWIG_0(ServerDelegateCache.getCPtr(val), val), true);
  }


  public ServerDelegateCachePtr() {
    this(NativeApiJNI.new_ServerDelegateCachePtr__SWIG_1(), true);
  }


  public ServerDelegateCachePtr(ServerDelegateCachePtr ptr) {
    this(NativeApiJNI.new_ServerDelegateCachePtr__SWIG_2(ServerDelegateCachePtr.getCPtr(ptr), ptr), true);
  }


  public ServerDelegateCache __ref__() {
    // Unlike __deref__ and Get, this wraps the returned address without checking it, so a zero
    // address becomes a wrapper rather than null.
    return new ServerDelegateCache(NativeApiJNI.ServerDelegateCachePtr___ref__(swigCPtr, this), false);
  }


  public ServerDelegateCache __deref__() {
    long cPtr = NativeApiJNI.ServerDelegateCachePtr___deref__(swigCPtr, this);
    // A zero address from the native side means an empty pointer and is returned as null.
    return (cPtr == 0) ? null : new ServerDelegateCache(cPtr, false);
  }


  public ServerDelegateCache Get() {
    long cPtr = NativeApiJNI.ServerDelegateCachePtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new ServerDelegateCache(cPtr, false);
  }


  public void Store(String sessionId, SWIGTYPE_p_CacheMessage message) {
    // This overload takes an opaque CacheMessage handle rather than the byte array that
    // ServerDelegateCache.Store takes. A null handle is passed as address 0.
    NativeApiJNI.ServerDelegateCachePtr_Store(swigCPtr, this, sessionId, SWIGTYPE_p_CacheMessage.getCPtr(message));
  }


  public CacheResultPtr Load(String msgId) {
    return new CacheResultPtr(NativeApiJNI.ServerDelegateCachePtr_Load(swigCPtr, this, msgId), true);
  }


  public void Drop(String msgId) {
    NativeApiJNI.ServerDelegateCachePtr_Drop(swigCPtr, this, msgId);
  }

}
