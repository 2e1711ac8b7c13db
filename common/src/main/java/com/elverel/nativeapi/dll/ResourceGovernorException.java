/*
 * Wraps a native resource-governor exception as a TableauException. It gives the superclass the
 * upcast base address while keeping the derived one, and getMessage() returns the superclass's
 * to_s() text.
 */
package com.elverel.nativeapi.dll;

public class ResourceGovernorException extends TableauException {
  private long swigCPtr;
  
  public ResourceGovernorException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.ResourceGovernorException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ResourceGovernorException obj) {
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
        NativeApiJNI.delete_ResourceGovernorException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  /**
   * Builds a new exception over exPtr, passing ownership true up to TableauException.
   */
  public static ResourceGovernorException getResourceGovernorException(long exPtr) {
    return new ResourceGovernorException(exPtr, true);
  }
  
  public String getMessage() {
    return this.to_s();
  }
  
}
