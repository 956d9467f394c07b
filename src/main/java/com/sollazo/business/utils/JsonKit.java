/*
 * A Gson exclusion strategy that skips fields by simple name, whatever class declares them.
 * Passing "id" skips every field called id, while no whole class is ever skipped.
 */
package com.sollazo.business.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.Arrays;
import java.util.List;

/**
 * gson序列化时跳过指定名字的字段
 */
public class JsonKit implements ExclusionStrategy {

	private final List<String> skipFields;

	public JsonKit(String[] fields) {
		// Arrays.asList gives a fixed-size view backed by the caller's array, so later changes to
		// that array show through.
		skipFields = Arrays.asList(fields);
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return skipFields.contains(f.getName());
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
