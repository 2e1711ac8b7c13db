/*
 * Views a native query result and copies its buffer out as a byte[]; there is no finalizer.
 */
package com.elverel.nativeapi.dll;

public class QueryResult {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public QueryResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(QueryResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * An owned wrapper, such as one from the no-arg constructor, throws here and keeps its address.
   * Ownership is already cleared, so a second call only zeroes the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public byte[] buffer() {
    return NativeApiJNI.QueryResult_buffer(swigCPtr, this);
  }
  
  public QueryResult() {
    this(NativeApiJNI.new_QueryResult(), true);
  }
  
}
