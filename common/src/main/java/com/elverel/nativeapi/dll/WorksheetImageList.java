/*
 * Presents a native list of WorksheetImagePtr handles as a java.util.List and forwards every
 * operation to NativeApiJNI using the stored address. An instance either owns that native list and
 * frees it on delete() or finalization, or only borrows it. Elements read back are non-owning
 * views that never free native memory.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class WorksheetImageList extends AbstractList {
	/**
	 * Native address of the list. It becomes 0 after delete(), and later calls then pass 0 to
	 * native code.
	 */
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public WorksheetImageList(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	public static long getCPtr(WorksheetImageList obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	protected void finalize() {
		this.delete();
	}

	/**
	 * Calling this again does nothing: the ownership flag is cleared before the native free and
	 * the address is zeroed after it, so a second call or a later finalize cannot free twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_WorksheetImageList(swigCPtr);
			}

			swigCPtr = 0L;
		}
	}

	/**
	 * Narrows the native long count to int with a cast. AbstractList's iterator and equality
	 * checks rely on this together with get(int).
	 */
	public int size() {
		return (int) _Size();
	}

	public WorksheetImageList() {
		this(NativeApiJNI.new_WorksheetImageList__SWIG_0(), true);
	}

	public WorksheetImageList(long n) {
		this(NativeApiJNI.new_WorksheetImageList__SWIG_1(n), true);
	}

	public long _Size() {
		return NativeApiJNI.WorksheetImageList__Size(swigCPtr, this);
	}

	public long capacity() {
		return NativeApiJNI.WorksheetImageList_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		NativeApiJNI.WorksheetImageList_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return NativeApiJNI.WorksheetImageList_isEmpty(swigCPtr, this);
	}

	public void clear() {
		NativeApiJNI.WorksheetImageList_clear(swigCPtr, this);
	}

	/**
	 * This overloads List.add(Object) and does not override it. Adding through a plain List
	 * reference reaches AbstractList's default, which throws UnsupportedOperationException;
	 * set(int, WorksheetImagePtr) likewise leaves List.set unimplemented.
	 */
	public void add(WorksheetImagePtr x) {
		NativeApiJNI
				.WorksheetImageList_add(swigCPtr, this,
						WorksheetImagePtr.getCPtr(x), x);
	}

	public void push(WorksheetImagePtr x) {
		NativeApiJNI.WorksheetImageList_push(swigCPtr, this,
				WorksheetImagePtr.getCPtr(x), x);
	}

	/**
	 * The result wraps the element's address with ownership false, so calling delete() on it never
	 * frees the element.
	 */
	public WorksheetImagePtr get(int n) {
		return new WorksheetImagePtr(NativeApiJNI.WorksheetImageList_get(
				swigCPtr, this, n), false);
	}

	public void set(int n, WorksheetImagePtr x) {
		NativeApiJNI.WorksheetImageList_set(swigCPtr, this, n,
				WorksheetImagePtr.getCPtr(x), x);
	}

}
