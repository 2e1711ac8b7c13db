/*
 * Holds one metrics scope bit value, read from native code when the interface is initialized.
 */
package com.elverel.nativeapi.dll;

import java.math.BigInteger;

public interface NativeApiConstants {
	public final static BigInteger MetricsScopeBits_ElapsedTime = NativeApiJNI.MetricsScopeBits_ElapsedTime_get();
}
