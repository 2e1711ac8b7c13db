/*
 * Native record of the values a bootstrap session action returns: sheet locator, layout id,
 * several flags, a new session id, workbook locale and a vector of strings. Each is read and
 * written through NativeApiJNI on the address in swigCPtr. The no-argument constructor allocates
 * an owned record, while the two-argument one wraps an existing address with the ownership the
 * caller gives. finalize calls delete, which frees the record only while swigCMemOwn is true and
 * then zeroes swigCPtr, so later calls find nothing to free.
 */
package com.elverel.nativeapi.dll;

public class BootstrapSessionActionResponse {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public BootstrapSessionActionResponse(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(BootstrapSessionActionResponse obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so that an explicit delete and the finalizer thread cannot both see the flag
	 * set and free the record twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeApiJNI.delete_BootstrapSessionActionResponse(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * A null value becomes address 0 through getCPtr. The SheetLocator object is passed too, which
	 * keeps it reachable during the native call.
	 */
	public void setSheetLocator(SheetLocator value) {
		NativeApiJNI.BootstrapSessionActionResponse_sheetLocator_set(swigCPtr, this, SheetLocator.getCPtr(value),
				value);
	}

	public SheetLocator getSheetLocator() {
		long cPtr = NativeApiJNI.BootstrapSessionActionResponse_sheetLocator_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SheetLocator(cPtr, false);
	}

	public void setLayoutId(String value) {
		NativeApiJNI.BootstrapSessionActionResponse_layoutId_set(swigCPtr, this, value);
	}

	public String getLayoutId() {
		return NativeApiJNI.BootstrapSessionActionResponse_layoutId_get(swigCPtr, this);
	}

	public void setAllowSubscriptions(boolean value) {
		NativeApiJNI.BootstrapSessionActionResponse_allowSubscriptions_set(swigCPtr, this, value);
	}

	public boolean getAllowSubscriptions() {
		return NativeApiJNI.BootstrapSessionActionResponse_allowSubscriptions_get(swigCPtr, this);
	}

	public void setLoadedWorkbook(boolean value) {
		NativeApiJNI.BootstrapSessionActionResponse_loadedWorkbook_set(swigCPtr, this, value);
	}

	public boolean getLoadedWorkbook() {
		return NativeApiJNI.BootstrapSessionActionResponse_loadedWorkbook_get(swigCPtr, this);
	}

	public void setNewSessionId(String value) {
		NativeApiJNI.BootstrapSessionActionResponse_newSessionId_set(swigCPtr, this, value);
	}

	public String getNewSessionId() {
		return NativeApiJNI.BootstrapSessionActionResponse_newSessionId_get(swigCPtr, this);
	}

	public void setWorkbookLocale(String value) {
		NativeApiJNI.BootstrapSessionActionResponse_workbookLocale_set(swigCPtr, this, value);
	}

	public String getWorkbookLocale() {
		return NativeApiJNI.BootstrapSessionActionResponse_workbookLocale_get(swigCPtr, this);
	}

	public void setWorldUpdateChunks(TStringVector value) {
		NativeApiJNI.BootstrapSessionActionResponse_worldUpdateChunks_set(swigCPtr, this, TStringVector.getCPtr(value),
				value);
	}

	/**
	 * The returned TStringVector does not own its address and keeps no reference to this record,
	 * so use it only while this response is alive.
	 */
	public TStringVector getWorldUpdateChunks() {
		long cPtr = NativeApiJNI.BootstrapSessionActionResponse_worldUpdateChunks_get(swigCPtr, this);
		return (cPtr == 0) ? null : new TStringVector(cPtr, false);
	}

	public void setIsGuest(boolean value) {
		NativeApiJNI.BootstrapSessionActionResponse_isGuest_set(swigCPtr, this, value);
	}

	public boolean getIsGuest() {
		return NativeApiJNI.BootstrapSessionActionResponse_isGuest_get(swigCPtr, this);
	}

	public BootstrapSessionActionResponse() {
		this(NativeApiJNI.new_BootstrapSessionActionResponse(), true);
	}

}
