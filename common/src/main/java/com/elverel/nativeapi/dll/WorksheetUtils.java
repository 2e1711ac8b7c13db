/*
 * Wraps a native WorksheetUtils object, but its two query methods are static and need no instance.
 * They pass a WorksheetDoc by address to NativeApiJNI.
 */
package com.elverel.nativeapi.dll;

public class WorksheetUtils {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public WorksheetUtils(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	public static long getCPtr(WorksheetUtils obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_WorksheetUtils(swigCPtr);
			}
			swigCPtr = 0L;
		}
	}

	/**
	 * A null document passes address 0.
	 */
	public static boolean IsUserSpecific(WorksheetDoc pWorksheetDoc) {
		return NativeApiJNI.WorksheetUtils_IsUserSpecific(
				WorksheetDoc.getCPtr(pWorksheetDoc), pWorksheetDoc);
	}

	public static boolean HasTransientDataResults(WorksheetDoc pWorksheetDoc) {
		return NativeApiJNI.WorksheetUtils_HasTransientDataResults(
				WorksheetDoc.getCPtr(pWorksheetDoc), pWorksheetDoc);
	}

	/**
	 * Allocates an owned native object, which is freed by delete() or finalization.
	 */
	public WorksheetUtils() {
		this(NativeApiJNI.new_WorksheetUtils(), true);
	}

}
