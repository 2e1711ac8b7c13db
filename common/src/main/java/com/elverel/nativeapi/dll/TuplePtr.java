/*
 * Owns a native pointer-like handle to a Tuple and offers the tuple's accessors directly, as well
 * as ways to reach the Tuple itself. All three constructors set ownership to true, so finalize()
 * or delete() frees the handle.
 */
package com.elverel.nativeapi.dll;

public class TuplePtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public TuplePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(TuplePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_TuplePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public TuplePtr(Tuple initializeWithThis) {
    this(NativeApiJNI.new_TuplePtr__SWIG_0(Tuple.getCPtr(initializeWithThis), initializeWithThis), true);
  }
  
  public TuplePtr() {
    this(NativeApiJNI.new_TuplePtr__SWIG_1(), true);
  }
  
  public TuplePtr(TuplePtr ptr) {
    this(NativeApiJNI.new_TuplePtr__SWIG_2(TuplePtr.getCPtr(ptr), ptr), true);
  }
  
  /**
   * Unlike __deref__() and Get(), this wraps whatever address comes back, even 0, instead of
   * returning null.
   */
  public Tuple __ref__() {
    return new Tuple(NativeApiJNI.TuplePtr___ref__(swigCPtr, this), false);
  }
  
  public Tuple __deref__() {
    long cPtr = NativeApiJNI.TuplePtr___deref__(swigCPtr, this);
        // A 0 address is mapped to null, and any Tuple returned does not own the native object.
        return (cPtr == 0) ? null : new Tuple(cPtr, false);
  }
  
  public Tuple Get() {
    long cPtr = NativeApiJNI.TuplePtr_Get(swigCPtr, this);
        return (cPtr == 0) ? null : new Tuple(cPtr, false);
  }
  
  public DataValue GetDataValue(long index) {
    return new DataValue(NativeApiJNI.TuplePtr_GetDataValue(swigCPtr, this, index), false);
  }
  
  public DataValueVector GetValues() {
    return new DataValueVector(NativeApiJNI.TuplePtr_GetValues(swigCPtr, this), false);
  }
  
}
