/*
 * Java exception wrapper over a native invalid-sheet-id error, whose message is read from the
 * native object through to_s.
 */
package com.elverel.nativeapi.dll;

public class InvalidSheetIdException extends TableauException {
  private long swigCPtr;

  public InvalidSheetIdException(long cPtr, boolean cMemoryOwn) {
    // The parent gets the upcast pointer; this class keeps the original for its own delete.
    super(NativeApiJNI.InvalidSheetIdException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(InvalidSheetIdException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Releases this type's native object if owned and zeroes the pointer, then always runs the
   * parent's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_InvalidSheetIdException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Wraps and takes ownership of the raw pointer, so each pointer should be wrapped by only one
   * owner.
   */
  public static InvalidSheetIdException getInvalidSheetIdException(long invalidSheetIdExceptionPtr) {
    return new InvalidSheetIdException(invalidSheetIdExceptionPtr, true);
  }

	@Override
	public String getMessage() {
    return this.to_s();
  }


}
