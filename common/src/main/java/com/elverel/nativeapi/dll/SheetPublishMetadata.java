/*
 * Gives get and set access to a native publishing record holding a title, a caption and a list of
 * field strings. Every access goes through NativeApiJNI on the stored address. Title and caption
 * cross as Java strings, and the fields cross as a TStringVector wrapper.
 */
package com.elverel.nativeapi.dll;

public class SheetPublishMetadata {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public SheetPublishMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SheetPublishMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SheetPublishMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setTitle(String value) {
    NativeApiJNI.SheetPublishMetadata_title_set(swigCPtr, this, value);
  }
  
  public String getTitle() {
    return NativeApiJNI.SheetPublishMetadata_title_get(swigCPtr, this);
  }
  
  public void setCaption(String value) {
    NativeApiJNI.SheetPublishMetadata_caption_set(swigCPtr, this, value);
  }
  
  public String getCaption() {
    return NativeApiJNI.SheetPublishMetadata_caption_get(swigCPtr, this);
  }
  
  public void setFields(TStringVector value) {
    // The vector goes by native address, so a null argument sends address 0.
    NativeApiJNI.SheetPublishMetadata_fields_set(swigCPtr, this, TStringVector.getCPtr(value), value);
  }
  
  /**
   * A zero address becomes null. Otherwise the wrapper is non-owning, so deleting it leaves the
   * native fields untouched.
   */
  public TStringVector getFields() {
    long cPtr = NativeApiJNI.SheetPublishMetadata_fields_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TStringVector(cPtr, false);
  }
  
  public SheetPublishMetadata() {
    this(NativeApiJNI.new_SheetPublishMetadata(), true);
  }
  
}
