package com.elverel.winldap.dll;

/**
 * What a security identifier stands for: its type (1 a user, 2 a group), and the host of its
 * domain and its name there.
 */
public class ResolveSidResponse {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ResolveSidResponse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only if this wrapper owns it. Zeroing the address afterwards makes a
   * second call, or finalize after delete, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabWinLDAPJNI.delete_ResolveSidResponse(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getType() {
    return TabWinLDAPJNI.ResolveSidResponse_getType(swigCPtr, this);
  }

  public String getDomainHost() {
    return TabWinLDAPJNI.ResolveSidResponse_getDomainHost(swigCPtr, this);
  }

  public String getName() {
    return TabWinLDAPJNI.ResolveSidResponse_getName(swigCPtr, this);
  }
}
