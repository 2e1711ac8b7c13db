/*
 * Java exception wrapper over a native file-access-denied error. Its message is read from the
 * native object's text through to_s rather than from a stored string.
 */
package com.elverel.nativeapi.dll;

public class FileAccessDeniedException extends TableauException {
  private long swigCPtr;

  public FileAccessDeniedException(long cPtr, boolean cMemoryOwn) {
    // The parent gets the upcast pointer, while this class keeps the original one for its own
    // native calls.
    super(NativeApiJNI.FileAccessDeniedException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FileAccessDeniedException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees this type's native object if owned, zeroes the pointer, then always delegates to the
   * parent's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_FileAccessDeniedException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Takes ownership of the raw pointer. Wrapping the same pointer twice would make two owners that
   * each free it.
   */
  public static FileAccessDeniedException getFileAccessDeniedException(long fileAccessDeniedExceptionPtr) {
    return new FileAccessDeniedException(fileAccessDeniedExceptionPtr, true);
  }

	@Override
	public String getMessage() {
    return this.to_s();
  }


}
