/*
 * Wraps one shared Gson instance that converts objects to and from JSON text. The fromJson
 * overloads return null on malformed input instead of throwing.
 */
package com.sollazo.business.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * This overload carries generic type information, such as a List of some element type, which a
	 * raw Class cannot express.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			return gson.fromJson(json, typeToken.getType());
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

}
