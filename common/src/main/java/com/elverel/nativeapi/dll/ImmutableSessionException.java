/*
 * Java exception wrapper over a native immutable-session error. getMessage returns the native
 * object's text via to_s.
 */
package com.elverel.nativeapi.dll;

public class ImmutableSessionException extends TableauException {
  private long swigCPtr;

  public ImmutableSessionException(long cPtr, boolean cMemoryOwn) {
    // The parent receives the upcast pointer; this class keeps the original for its own native
    // delete.
    super(NativeApiJNI.ImmutableSessionException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ImmutableSessionException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees this type's native object if owned, zeroes the pointer, then always calls the parent's
   * delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ImmutableSessionException(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The new exception owns the pointer, so it must not be wrapped again by another owner.
   */
  public static ImmutableSessionException getImmutableSessionException(long immutableSessionExceptionPtr) {
    return new ImmutableSessionException(immutableSessionExceptionPtr, true);
  }

	@Override
	public String getMessage() {
    return this.to_s();
  }


}
