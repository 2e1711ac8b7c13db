/*
 * Wraps a native WorksheetRegionRect that is also usable as a TRect, and reads and writes its r
 * and fns members through NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class WorksheetRegionRect extends TRect {
	/**
	 * The address for this class's own native calls. The TRect base receives the address returned
	 * by WorksheetRegionRect_SWIGUpcast instead.
	 */
	private long swigCPtr;

	public WorksheetRegionRect(long cPtr, boolean cMemoryOwn) {
		super(NativeApiJNI.WorksheetRegionRect_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(WorksheetRegionRect obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Frees through this class's native delete when owned, zeroes its own address, then calls
	 * super.delete(). Because the inherited swigCMemOwn is already false by then, the base sees
	 * the object as not owned.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_WorksheetRegionRect(swigCPtr);
			}
			swigCPtr = 0L;
		}
		super.delete();
	}

	public WorksheetRegionRect(TRect rect, int regionType) {
		this(NativeApiJNI.new_WorksheetRegionRect__SWIG_0(TRect
				.getCPtr(rect), rect, regionType), true);
	}

	public WorksheetRegionRect(TRect rect) {
		this(NativeApiJNI.new_WorksheetRegionRect__SWIG_1(
				TRect.getCPtr(rect), rect), true);
	}

	public WorksheetRegionRect(TRect rect, int regionType,
			FieldNameVec fieldNames) {
		this(NativeApiJNI.new_WorksheetRegionRect__SWIG_2(
				TRect.getCPtr(rect), rect, regionType,
				FieldNameVec.getCPtr(fieldNames), fieldNames), true);
	}

	/**
	 * Writes straight to the native member; no Java-side copy is kept.
	 */
	public void setR(int value) {
		NativeApiJNI.WorksheetRegionRect_r_set(swigCPtr, this, value);
	}

	public int getR() {
		return NativeApiJNI.WorksheetRegionRect_r_get(swigCPtr, this);
	}

	public void setFns(FieldNameVec fns) {
		NativeApiJNI.WorksheetRegionRect_fns_set(swigCPtr, this, FieldNameVec.getCPtr(fns), fns);
	}

	/**
	 * Returns null on a 0 address; otherwise a non-owning FieldNameVec that delete() on it will
	 * not free.
	 */
	public FieldNameVec getFns() {
		long cPtr = NativeApiJNI.WorksheetRegionRect_fns_get(swigCPtr, this);
		return (cPtr == 0) ? null : new FieldNameVec(cPtr, false);
	}

	public boolean IsLegendRegion() {
		return NativeApiJNI.WorksheetRegionRect_IsLegendRegion(swigCPtr, this);
	}

}
