/*
 * Holds a native limits record with a single exposed field, maxQueryTimeMS, which is read and
 * written through NativeApiJNI. Instances made by either constructor here own their native object
 * and free it once through delete() or finalization.
 */
package com.elverel.nativeapi.dll;

public class ResourceLimits {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ResourceLimits(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ResourceLimits obj) {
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
        NativeApiJNI.delete_ResourceLimits(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setMaxQueryTimeMS(long value) {
    NativeApiJNI.ResourceLimits_maxQueryTimeMS_set(swigCPtr, this, value);
  }
  
  public long getMaxQueryTimeMS() {
    return NativeApiJNI.ResourceLimits_maxQueryTimeMS_get(swigCPtr, this);
  }
  
  public ResourceLimits() {
    this(NativeApiJNI.new_ResourceLimits__SWIG_0(), true);
  }
  
  /**
   * Builds a new owned native object from the one that limits points to; a null limits passes
   * address 0.
   */
  public ResourceLimits(ResourceLimits limits) {
    this(NativeApiJNI.new_ResourceLimits__SWIG_1(getCPtr(limits), limits), true);
  }
  
}
