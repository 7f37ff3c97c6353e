/*
 * Parses trimmed text into numbers and returns the given default whenever parsing throws,
 * including for null text.
 */
package com.albetia.everycolor.utils;

/**
 * 字符串转数字，转换失败时返回默认值
 */
public class TurnsUtils {

	/**
	 * A decimal text keeps its integer part, so "250.00" gives 250.
	 */
	public static int getInt(String value, int defaultValue) {
		// The cast from double truncates toward zero, so "-1.9" gives -1; a value beyond the int
		// range saturates at Integer.MAX_VALUE or MIN_VALUE.
		try {
			return (int) Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long getLong(String value, long defaultValue) {
		try {
			return (long) Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float getFloat(String value, float defaultValue) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double getDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 金额：保留两位小数，例如 "5" 为 "5.00"
	 */
	public static String getDecimal(String value, double defaultValue) {
		// Formatter rounds half up, so "3.456" gives "3.46"; unparsable text formats the default
		// instead, so a default of 0 gives "0.00".
		return String.format("%.2f", getDouble(value, defaultValue));
	}
}
