package com.elverel.winldap.dll;

/**
 * One row of a directory search result: the values of each attribute, by attribute name.
 */
public class StringVectorTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public StringVectorTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabWinLDAPJNI.delete_StringVectorTable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The values of the attribute; empty when the row has none.
   */
  public StringVector get(String key) {
    // The new wrapper is built as owner (true), so its delete or finalize frees the native vector.
    // Each call gives a separate wrapper.
    return new StringVector(TabWinLDAPJNI.StringVectorTable_get(swigCPtr, this, key), true);
  }

  /**
   * The names of the attributes that the row holds.
   */
  public StringVector keys() {
    // The caller's wrapper owns and frees this vector too.
    return new StringVector(TabWinLDAPJNI.StringVectorTable_keys(swigCPtr, this), true);
  }
}
