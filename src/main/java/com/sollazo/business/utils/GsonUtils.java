package com.sollazo.business.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}

	public static <T> T parse(String json, Class<T> clazz) {
		return fromJson(json, clazz);
	}

	public static <T> T fromJsonByType(String json, TypeToken<T> typeToken) {
		return fromJson(json, typeToken);
	}

	public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
		return fromJson(json, typeToken);
	}

	public static <T> T jsonToList(String json, TypeToken<T> typeToken) {
		return fromJson(json, typeToken);
	}

	public static <T> T parseList(String json, TypeToken<T> typeToken) {
		return fromJson(json, typeToken);
	}
}
