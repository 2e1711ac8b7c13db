/*
 * Holds a native address opaquely, with no ownership and no freeing; the futureUse flag is unused.
 */
package com.elverel.nativeapi.dll;

public class SWIGTYPE_p_WorkbookDoc {
  private long swigCPtr;
  
  protected SWIGTYPE_p_WorkbookDoc(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_WorkbookDoc() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_WorkbookDoc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
