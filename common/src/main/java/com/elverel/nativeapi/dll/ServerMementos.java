/*
 * Answers whether a highlight or the current page of a native state object counts as modified.
 * Each question has two overloads: one takes a sheet and a comparison flag, the other takes only a
 * name. Both reach distinct native entries that are told apart by their suffix.
 */
package com.elverel.nativeapi.dll;

public class ServerMementos {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerMementos(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerMementos obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // This native release runs only while the wrapper owns the object. The address is then set
        // to 0, so finalize calling delete again is harmless.
        NativeApiJNI.delete_ServerMementos(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean GetHighlightIsModified(String sheet, boolean compareModelAndDelivery) {
    // The compareModelAndDelivery flag is passed through unchanged to the native check for the
    // given sheet.
    return NativeApiJNI.ServerMementos_GetHighlightIsModified__SWIG_0(swigCPtr, this, sheet, compareModelAndDelivery);
  }


  public boolean GetHighlightIsModified(String name) {
    // The one-argument form calls a separate native overload, not the two-argument one with a
    // default flag.
    return NativeApiJNI.ServerMementos_GetHighlightIsModified__SWIG_1(swigCPtr, this, name);
  }


  public boolean GetCurrentPageIsModified(String sheet, boolean compareModelAndDelivery) {
    return NativeApiJNI.ServerMementos_GetCurrentPageIsModified__SWIG_0(swigCPtr, this, sheet, compareModelAndDelivery);
  }


  public boolean GetCurrentPageIsModified(String name) {
    return NativeApiJNI.ServerMementos_GetCurrentPageIsModified__SWIG_1(swigCPtr, this, name);
  }

}
