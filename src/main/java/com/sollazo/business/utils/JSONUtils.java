/*
 * Reads typed values from JSON text or from org.json objects. When the text does not parse, the
 * key is absent or its value is JSON null, the caller's default is returned. String overloads
 * parse through toObject and hand off to the JSONObject overloads. getJSONType classifies text as
 * an object, an array or neither by reading its first value.
 */
package com.sollazo.business.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 取json中的值, 解析失败或没有该key时返回默认值
 */
public class JSONUtils {

	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	public static JSON_TYPE getJSONType(String str) {
		if (TextUtils.isEmpty(str)) {
			return JSON_TYPE.JSON_TYPE_ERROR;
		}
		try {
			// nextValue reads only the first value, and text after it is not checked here. A bare
			// string or number falls through to ERROR.
			Object value = new JSONTokener(str).nextValue();
			if (value instanceof JSONObject) {
				return JSON_TYPE.JSON_TYPE_OBJECT;
			}
			if (value instanceof JSONArray) {
				return JSON_TYPE.JSON_TYPE_ARRAY;
			}
		} catch (JSONException e) {
			LogUtils.d("JSONUtils", e.getMessage());
		}
		return JSON_TYPE.JSON_TYPE_ERROR;
	}

	public static boolean isJson(String str) {
		return getJSONType(str) != JSON_TYPE.JSON_TYPE_ERROR;
	}

	/**
	 * Returns null for null, empty or unparsable text, or text whose top level is not an object.
	 * Every String overload then falls back to its default.
	 */
	private static JSONObject toObject(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		// The has and isNull checks make JSON null yield defaultValue. optString alone would
		// return the text "null" for it.
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static String getString(String json, String key, String defaultValue) {
		return getString(toObject(json), key, defaultValue);
	}

	/**
	 * The int default becomes its decimal text, so 0 becomes "0".
	 */
	public static String getString(String json, String key, int defaultValue) {
		return getString(json, key, String.valueOf(defaultValue));
	}

	public static Integer getInt(JSONObject json, String key, int defaultValue) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		// optInt coerces numeric strings and truncates decimals, so "12" gives 12 and 3.7 gives 3.
		// A value such as "abc" gives defaultValue.
		return json.optInt(key, defaultValue);
	}

	public static Integer getInt(String json, String key, int defaultValue) {
		return getInt(toObject(json), key, defaultValue);
	}

	public static long getLong(JSONObject json, String key, long defaultValue) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optLong(key, defaultValue);
	}

	/**
	 * Unlike the other getters, this one takes only text and does the null and presence checks
	 * inline.
	 */
	public static double getDouble(String json, String key, double defaultValue) {
		JSONObject obj = toObject(json);
		if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
			return defaultValue;
		}
		return obj.optDouble(key, defaultValue);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		// optBoolean accepts true and false, and the strings "true" and "false" in any case.
		// Anything else gives defaultValue.
		return json.optBoolean(key, defaultValue);
	}

	public static boolean getBoolean(String json, String key, boolean defaultValue) {
		return getBoolean(toObject(json), key, defaultValue);
	}

	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
		if (json == null || key == null) {
			return defaultValue;
		}
		// optJSONArray returns null when the key is missing or holds a non-array, such as JSON
		// null or a string. Both cases map to defaultValue.
		JSONArray array = json.optJSONArray(key);
		return array == null ? defaultValue : array;
	}

	public static String[] getStringArray(String json, String key, String[] defaultValue) {
		JSONArray array = getJSONArray(toObject(json), key, null);
		if (array == null) {
			return defaultValue;
		}
		String[] values = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// Each element becomes text: a number 5 gives "5", and a JSON null element gives
			// "null".
			values[i] = array.optString(i);
		}
		return values;
	}
}
