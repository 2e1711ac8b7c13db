/*
 * Wraps a native cache object that Java code can subclass to handle Store, Load and Drop calls
 * keyed by session or message id. The no-argument constructor creates the native object and then
 * connects this Java instance to it, so native callers can reach Java overrides. The swigCMemOwn
 * flag decides whether delete frees the native object, and swigReleaseOwnership and
 * swigTakeOwnership move that duty between the Java and native sides.
 */
package com.elverel.nativeapi.dll;

public class ServerDelegateCache {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerDelegateCache(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerDelegateCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native delete and the address is zeroed after it, so a second
   * call, including the one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerDelegateCache(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }


  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    NativeApiJNI.ServerDelegateCache_change_ownership(this, swigCPtr, false);
  }


  public void swigTakeOwnership() {
    swigCMemOwn = true;
    NativeApiJNI.ServerDelegateCache_change_ownership(this, swigCPtr, true);
  }


  public void Store(String sessionId, byte[] message) {
    // An exact ServerDelegateCache takes the normal native entry. A subclass takes the explicit
    // entry, so super.Store from an override runs the native base code instead of calling back
    // into the same override.
    if (getClass() == ServerDelegateCache.class) NativeApiJNI.ServerDelegateCache_Store(swigCPtr, this, sessionId, message); else NativeApiJNI.ServerDelegateCache_StoreSwigExplicitServerDelegateCache(swigCPtr, this, sessionId, message);
  }


  public CacheResultPtr Load(String msgId) {
    // The result is wrapped as owned, so the returned CacheResultPtr frees its native object when
    // deleted.
    return new CacheResultPtr((getClass() == ServerDelegateCache.class) ? NativeApiJNI.ServerDelegateCache_Load(swigCPtr, this, msgId) : NativeApiJNI.ServerDelegateCache_LoadSwigExplicitServerDelegateCache(swigCPtr, this, msgId), true);
  }


  public void Drop(String msgId) {
    if (getClass() == ServerDelegateCache.class) NativeApiJNI.ServerDelegateCache_Drop(swigCPtr, this, msgId); else NativeApiJNI.ServerDelegateCache_DropSwigExplicitServerDelegateCache(swigCPtr, this, msgId);
  }


  public ServerDelegateCache() {
    this(NativeApiJNI.new_ServerDelegateCache(), true);
    // This call needs swigCPtr, so it must come after the delegating constructor has stored the
    // new native address.
    NativeApiJNI.ServerDelegateCache_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
