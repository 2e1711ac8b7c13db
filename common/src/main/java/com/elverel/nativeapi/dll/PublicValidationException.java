/*
 * Wraps a native validation exception as a TableauException. The constructor hands the superclass
 * the address upcast to the base type and keeps the derived address itself, and getMessage()
 * reports the superclass's to_s() text.
 */
package com.elverel.nativeapi.dll;

public class PublicValidationException extends TableauException {
  private long swigCPtr;
  
  public PublicValidationException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.PublicValidationException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PublicValidationException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the derived native object when owned, zeroes the derived address, and then calls
   * super.delete() for the base part.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_PublicValidationException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public static PublicValidationException getPublicValidationException(long ex) {
    return new PublicValidationException(ex, true);
  }
  
  public String getMessage() {
    return this.to_s();
  }
}
