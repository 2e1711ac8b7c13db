package com.elverel.health.performancecounter;

import java.math.BigDecimal;

/**
 * A performance utility
 */
public final class PerformanceUtils {
	
	public static final int DEFAULT_DOUBLE_PRECISION = 3;

	/**
	 * Round a double number with default precision
	 * @param value
	 * @return the rounded value
	 */
	public static double round(double value) {
		return round(value, DEFAULT_DOUBLE_PRECISION);
	}
	
	
	/**
	 * Round a double number with specified precision
	 * @param value
	 * @param precision
	 * @return the rounded value
	 */
	public static double round(double value, int precision) {
		
		// NaN is returned unchanged because new BigDecimal(NaN) throws NumberFormatException;
		// infinities still reach that constructor and throw.
		if (Double.isNaN(value)) {
			return value;
		}
		
		// The double constructor keeps the exact binary value, so 2.0005 may be stored just below
		// the half and round to 2.0 rather than 2.001.
		BigDecimal bigDecimal = new BigDecimal(value);
		bigDecimal = bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP);
		
		return bigDecimal.doubleValue(); 
	}
}
