/*
 * Wraps a native string vector held by its address. Other wrappers in the package get that address
 * through getCPtr to pass the vector into native calls.
 */
package com.elverel.winldap.dll;

/**
 * Native vector of strings, e.g. the attribute names of a search or the values of one attribute.
 */
public class StringVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper gives address 0.
   */
  public static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The native vector is freed only if this wrapper owns it. The address is then zeroed, so a
   * later delete or finalize does nothing. synchronized keeps two callers from both freeing it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabWinLDAPJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The no-argument constructor creates a new native vector and owns it, so delete will free it.
   */
  public StringVector() {
    this(TabWinLDAPJNI.new_StringVector(), true);
  }

  public int size() {
    return (int)TabWinLDAPJNI.StringVector_size(swigCPtr, this);
  }

  public boolean isEmpty() {
    return TabWinLDAPJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void push(String x) {
    TabWinLDAPJNI.StringVector_push(swigCPtr, this, x);
  }

  public String get(int i) {
    return TabWinLDAPJNI.StringVector_get(swigCPtr, this, i);
  }
}
