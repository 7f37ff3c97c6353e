/*
 * Helpers that read the server's JSON replies: a status code, one field from a nested object, a
 * model built by HHModelUtils, and escaping for text that goes inside a JSON string.
 */
package com.albetia.everycolor.data;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHModelUtils;

import org.json.JSONObject;

/**
 * 解析接口返回的json
 */
public class JsonParse {

	/**
	 * 获取返回码：没有返回为-1，返回的不是接口数据为100001
	 */
	public static int getResponceCode(String json) {
		if (TextUtils.isEmpty(json)) {
			return -1;
		}
		try {
			// The two fallback codes let callers tell an empty reply (-1) from one that is not
			// JSON or lacks an integer "code" (100001).
			return new JSONObject(json).getInt("code");
		} catch (Exception e) {
			return 100001;
		}
	}

	/**
	 * 获取result对象中key的值，没有时为""
	 */
	public static String getResult(String json, String resultKey, String key) {
		try {
			// Bad JSON or a missing or non-object resultKey falls back to "", and a key missing
			// inside the object also gives "" through optString.
			return new JSONObject(json).getJSONObject(resultKey).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 将json对象转为model，不是json时为null
	 */
	public static <T> T getModel(Class<T> cls, String json, boolean flag) {
		return HHModelUtils.setModelValues(cls, json, flag);
	}

	/**
	 * 转义要写进json字符串值的文字（引号、反斜杠、控制字符），null 写作 null
	 */
	public static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		// quote wraps the text in double quotes, so dropping the first and last char leaves only
		// the escaped body: a"b becomes "a\"b" and then a\"b.
		return quoted.substring(1, quoted.length() - 1);
	}
}
