/*
 * Wraps a native metrics manager that sets and clears enabled-metric bits. GetInstance returns a
 * wrapper that does not own its native object, while the no-argument constructor creates a
 * separate native manager that it owns.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public class MetricsManager {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public MetricsManager(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(MetricsManager obj) {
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
				NativeApiJNI.delete_MetricsManager(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public BigInteger SetBits(BigInteger enabledMetricsBits) {
		return NativeApiJNI.MetricsManager_SetBits(swigCPtr, this, enabledMetricsBits);
	}

	public void ClearBits(BigInteger enabledMetricsBits) {
		NativeApiJNI.MetricsManager_ClearBits(swigCPtr, this, enabledMetricsBits);
	}

	/**
	 * Ownership is false, so delete on this wrapper only forgets the pointer and never calls the
	 * native delete. Each call builds a new wrapper.
	 */
	public static MetricsManager GetInstance() {
		return new MetricsManager(NativeApiJNI.MetricsManager_GetInstance(), false);
	}

	public MetricsManager() {
		this(NativeApiJNI.new_MetricsManager(), true);
	}

}
