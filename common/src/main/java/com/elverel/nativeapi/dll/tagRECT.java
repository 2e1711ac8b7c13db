/*
 * Wraps a native rectangle struct by its pointer; the left, top, right and bottom accessors each
 * pass that pointer and this object to NativeApiJNI. The no-argument constructor allocates a
 * struct that this wrapper owns. The two-argument constructor wraps an existing pointer and owns
 * it only when cMemoryOwn is true.
 */
package com.elverel.nativeapi.dll;

public class tagRECT {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public tagRECT(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Yields 0 for null, so a missing rectangle reaches native code as a zero pointer.
	 */
	public static long getCPtr(tagRECT obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_tagRECT(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setLeft(int value) {
		NativeApiJNI.tagRECT_left_set(swigCPtr, this, value);
	}

	public int getLeft() {
		return NativeApiJNI.tagRECT_left_get(swigCPtr, this);
	}

	public void setTop(int value) {
		NativeApiJNI.tagRECT_top_set(swigCPtr, this, value);
	}

	public int getTop() {
		return NativeApiJNI.tagRECT_top_get(swigCPtr, this);
	}

	public void setRight(int value) {
		NativeApiJNI.tagRECT_right_set(swigCPtr, this, value);
	}

	public int getRight() {
		return NativeApiJNI.tagRECT_right_get(swigCPtr, this);
	}

	public void setBottom(int value) {
		NativeApiJNI.tagRECT_bottom_set(swigCPtr, this, value);
	}

	public int getBottom() {
		return NativeApiJNI.tagRECT_bottom_get(swigCPtr, this);
	}

	public tagRECT() {
		this(NativeApiJNI.new_tagRECT(), true);
	}

}
