// Stand-in for the maker's base library (com.albetia.hhbaseutils): dates and text matching.
package com.albetia.hhbaseutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HHFormatUtils {

	public static String getNowFormatString(String pattern) {
		return convertToString(new Date(), pattern);
	}

	public static String convertToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Reformats a time; null when it does not match fromPattern. */
	public static String convertToString(String time, String fromPattern, String toPattern) {
		Date date = convertToDate(time, fromPattern);
		return date == null ? null : convertToString(date, toPattern);
	}

	/** Parses a time strictly; null when it does not match the pattern. */
	public static Date convertToDate(String time, String pattern) {
		if (time == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setLenient(false);
		try {
			return format.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Epoch milliseconds of a time; 0 when it does not match the pattern. */
	public static long convertToMilliSecond(String time, String pattern) {
		Date date = convertToDate(time, pattern);
		return date == null ? 0 : date.getTime();
	}

	public static boolean isInclude(String content, String keyWord) {
		return content != null && keyWord != null && content.contains(keyWord);
	}

	/** Whether the whole content matches the regular expression. */
	public static boolean isPatternAvalible(String regex, String content) {
		return regex != null && content != null && content.matches(regex);
	}
}
