/*
 * Presents a native list of WorksheetRegionRect values as a java.util.List, forwarding every call
 * to NativeApiJNI with the stored address. An instance either owns that native list, freeing it on
 * delete() or finalization, or only borrows it. Region lists returned by WorksheetImagePtr arrive
 * here.
 */
package com.elverel.nativeapi.dll;

import java.util.AbstractList;

public class WorksheetRegionRectList extends AbstractList {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public WorksheetRegionRectList(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	public static long getCPtr(WorksheetRegionRectList obj) {
		return (obj == null) ? 0L : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Clears ownership before the native free and zeroes the address afterwards, so repeated calls
	 * and finalization free at most once.
	 */
	public synchronized void delete() {
		if (this.swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_WorksheetRegionRectList(swigCPtr);
			}
			swigCPtr = 0L;
		}
	}

	/**
	 * Narrows the native long count to int with a cast. AbstractList iteration uses this together
	 * with get(int).
	 */
	public int size() {
		return (int) _Size();
	}

	public WorksheetRegionRectList() {
		this(NativeApiJNI.new_WorksheetRegionRectList__SWIG_0(),true);
	}

	public WorksheetRegionRectList(long n) {
		this(NativeApiJNI.new_WorksheetRegionRectList__SWIG_1(n), true);
	}

	public long _Size() {
		return NativeApiJNI.WorksheetRegionRectList__Size(swigCPtr,this);
	}

	public long capacity() {
		return NativeApiJNI.WorksheetRegionRectList_capacity(swigCPtr,this);
	}

	public void reserve(long n) {
		NativeApiJNI.WorksheetRegionRectList_reserve(swigCPtr,this,n);
	}

	public boolean isEmpty() {
		return NativeApiJNI.WorksheetRegionRectList_isEmpty(swigCPtr,this);
	}

	public void clear() {
		NativeApiJNI.WorksheetRegionRectList_clear(swigCPtr,this);
	}

	/**
	 * This overloads rather than overrides List.add(Object), so adding through a plain List
	 * reference hits AbstractList's UnsupportedOperationException. The same holds for set.
	 */
	public void add(WorksheetRegionRect x) {
		NativeApiJNI.WorksheetRegionRectList_add(swigCPtr, this,
				WorksheetRegionRect.getCPtr(x), x);
	}

	public void push(WorksheetRegionRect x) {
		NativeApiJNI.WorksheetRegionRectList_push(swigCPtr, this,
				WorksheetRegionRect.getCPtr(x), x);
	}

	/**
	 * The returned element is wrapped non-owning, so delete() on it frees nothing in the list.
	 */
	public WorksheetRegionRect get(int n) {
		return new WorksheetRegionRect(
				NativeApiJNI.WorksheetRegionRectList_get(swigCPtr, this, n),
				false);
	}

	public void set(int n, WorksheetRegionRect x) {
		NativeApiJNI.WorksheetRegionRectList_set(swigCPtr, this, n,
				WorksheetRegionRect.getCPtr(x), x);
	}

}
