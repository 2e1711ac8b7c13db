/*
 * Holds a native qualified name and reads its full value back as a String. An instance from the
 * no-arg constructor owns its native object, which delete() or finalization frees once.
 */
package com.elverel.nativeapi.dll;

public class QualifiedName {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public QualifiedName(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(QualifiedName obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing the ownership flag first and zeroing the address afterwards makes any repeat call do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_QualifiedName(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public String GetFullValue() {
    return NativeApiJNI.QualifiedName_GetFullValue(swigCPtr, this);
  }
  
  public QualifiedName() {
    this(NativeApiJNI.new_QualifiedName(), true);
  }
  
}
