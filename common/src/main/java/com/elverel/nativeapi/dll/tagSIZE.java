/*
 * Wraps a native size struct by its pointer; the cx and cy accessors pass that pointer and this
 * object to NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class tagSIZE {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public tagSIZE(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(tagSIZE obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Ownership is cleared before the native free, and only an owning wrapper frees; a borrowed
	 * pointer is just dropped.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_tagSIZE(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setCx(int value) {
		NativeApiJNI.tagSIZE_cx_set(swigCPtr, this, value);
	}

	public int getCx() {
		return NativeApiJNI.tagSIZE_cx_get(swigCPtr, this);
	}

	public void setCy(int value) {
		NativeApiJNI.tagSIZE_cy_set(swigCPtr, this, value);
	}

	public int getCy() {
		return NativeApiJNI.tagSIZE_cy_get(swigCPtr, this);
	}

	public tagSIZE() {
		this(NativeApiJNI.new_tagSIZE(), true);
	}

}
