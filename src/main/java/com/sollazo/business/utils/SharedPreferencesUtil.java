/*
 * Thin wrapper around one SharedPreferences file, by default the private file named by
 * AppConfig.spConfigName. Each setter opens its own editor and applies asynchronously, while save
 * writes a whole map in one edit.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollazo.business.AppConfig;

import java.util.Map;

public class SharedPreferencesUtil {

	/**
	 * Chosen once in the constructor. The platform returns the same cached preferences object for
	 * the same name, so instances on one file share state.
	 */
	private final SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		this(context, AppConfig.spConfigName, Context.MODE_PRIVATE);
	}

	public SharedPreferencesUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a following get
		// sees the new value.
		sp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	/**
	 * The int accessors are plainly named get and put. Reading a key that was stored with another
	 * type throws ClassCastException.
	 */
	public int get(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * One editor and a single apply make all entries visible together. A null value removes its
	 * key.
	 */
	public void save(Map<String, String> values) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.apply();
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}
}
