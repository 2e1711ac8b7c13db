/*
 * Wraps a native record holding a name, a caption, extract details, four flags and two
 * StringOptionTable attribute sets. Every accessor reads or writes one value through NativeApiJNI,
 * so nothing is cached on the Java side. The public constructor allocates and owns the record,
 * which delete or finalization frees once.
 */
package com.elverel.nativeapi.dll;

public class ExtractAndDCInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ExtractAndDCInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ExtractAndDCInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free and the pointer is zeroed after, which makes a
   * repeat call a no-op.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ExtractAndDCInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ExtractAndDCInfo() {
    this(NativeApiJNI.new_ExtractAndDCInfo(), true);
  }
  
  public String getName() {
    return NativeApiJNI.ExtractAndDCInfo_getName(swigCPtr, this);
  }
  
  public String getCaption() {
    return NativeApiJNI.ExtractAndDCInfo_getCaption(swigCPtr, this);
  }
  
  public String getExtractClass() {
    return NativeApiJNI.ExtractAndDCInfo_getExtractClass(swigCPtr, this);
  }
  
  public String getExtractDatabase() {
    return NativeApiJNI.ExtractAndDCInfo_getExtractDatabase(swigCPtr, this);
  }
  
  public String getVersion() {
    return NativeApiJNI.ExtractAndDCInfo_getVersion(swigCPtr, this);
  }
  
  public String getRepositorySite() {
    return NativeApiJNI.ExtractAndDCInfo_getRepositorySite(swigCPtr, this);
  }
  
  public boolean getHasExtract() {
    return NativeApiJNI.ExtractAndDCInfo_getHasExtract(swigCPtr, this);
  }
  
  public boolean getExtractActive() {
    return NativeApiJNI.ExtractAndDCInfo_getExtractActive(swigCPtr, this);
  }
  
  public boolean getExtractIncrementable() {
    return NativeApiJNI.ExtractAndDCInfo_getExtractIncrementable(swigCPtr, this);
  }
  
  public boolean getIsHierarchical() {
    return NativeApiJNI.ExtractAndDCInfo_getIsHierarchical(swigCPtr, this);
  }
  
  public StringOptionTable getConnectionAttrs() {
    // The table wrapper is non-owning and built without a null check, so it is valid only while
    // this record lives, and a zero native result still yields a wrapper.
    return new StringOptionTable(NativeApiJNI.ExtractAndDCInfo_getConnectionAttrs(swigCPtr, this), false);
  }
  
  public StringOptionTable getKeychainAttrs() {
    // Like the connection table, this one is borrowed from the record and must not outlive it.
    return new StringOptionTable(NativeApiJNI.ExtractAndDCInfo_getKeychainAttrs(swigCPtr, this), false);
  }
  
  public void setName(String value) {
    NativeApiJNI.ExtractAndDCInfo_setName(swigCPtr, this, value);
  }
  
  public void setCaption(String value) {
    NativeApiJNI.ExtractAndDCInfo_setCaption(swigCPtr, this, value);
  }
  
  /**
   * Only name, caption, setDBName and repository site have setters here; the other values can only
   * be read.
   */
  public void setDBName(String value) {
    NativeApiJNI.ExtractAndDCInfo_setDBName(swigCPtr, this, value);
  }
  
  public void setRepositorySite(String value) {
    NativeApiJNI.ExtractAndDCInfo_setRepositorySite(swigCPtr, this, value);
  }
  
}
