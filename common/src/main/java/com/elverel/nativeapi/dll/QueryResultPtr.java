/*
 * Owns a native handle to a QueryResult and frees it once, through delete() or finalization. Each
 * of the three constructors creates a new owned handle: an empty one, one from a QueryResult, or
 * one from another handle. The pointee is reached either through borrowed QueryResult wrappers,
 * whose delete() only zeroes their address, or directly with buffer().
 */
package com.elverel.nativeapi.dll;

public class QueryResultPtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public QueryResultPtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(QueryResultPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_QueryResultPtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public QueryResultPtr(QueryResult rhs) {
    this(NativeApiJNI.new_QueryResultPtr__SWIG_0(QueryResult.getCPtr(rhs), rhs), true);
  }
  
  public QueryResultPtr() {
    this(NativeApiJNI.new_QueryResultPtr__SWIG_1(), true);
  }
  
  public QueryResultPtr(QueryResultPtr rhs) {
    this(NativeApiJNI.new_QueryResultPtr__SWIG_2(getCPtr(rhs), rhs), true);
  }
  
  /**
   * Unlike __deref__() and Get(), this never turns a 0 address into null, so it always returns a
   * wrapper.
   */
  public QueryResult __ref__() {
    return new QueryResult(NativeApiJNI.QueryResultPtr___ref__(swigCPtr, this), false);
  }
  
  public QueryResult __deref__() {
    long cPtr = NativeApiJNI.QueryResultPtr___deref__(swigCPtr, this);
    // A 0 result comes back as null; any other result is wrapped with ownership false, so the
    // wrapper never frees it.
    return (cPtr == 0) ? null : new QueryResult(cPtr, false);
  }
  
  public QueryResult Get() {
    long cPtr = NativeApiJNI.QueryResultPtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new QueryResult(cPtr, false);
  }
  
  public byte[] buffer() {
    return NativeApiJNI.QueryResultPtr_buffer(swigCPtr, this);
  }
  
}
