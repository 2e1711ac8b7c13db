/*
 * Wraps a native point struct by its pointer; each x and y accessor passes that pointer and this
 * object to NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class tagPOINT {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public tagPOINT(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(tagPOINT obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Zeroing the pointer makes repeat calls, including the finalizer's, do nothing, so the struct
	 * is freed at most once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_tagPOINT(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setX(int value) {
		NativeApiJNI.tagPOINT_x_set(swigCPtr, this, value);
	}

	public int getX() {
		return NativeApiJNI.tagPOINT_x_get(swigCPtr, this);
	}

	public void setY(int value) {
		NativeApiJNI.tagPOINT_y_set(swigCPtr, this, value);
	}

	public int getY() {
		return NativeApiJNI.tagPOINT_y_get(swigCPtr, this);
	}

	public tagPOINT() {
		this(NativeApiJNI.new_tagPOINT(), true);
	}

}
