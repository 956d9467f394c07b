/*
 * Stores the picker's chosen paths as one JSON string in a private SharedPreferences file, so
 * separate screens read and write the same choice. init clears it for a new choice. Saves use
 * apply, so they reach disk asynchronously but are visible to the next read in this process.
 */
package com.sollazo.business.widget.imagechooser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Keeps the pictures chosen in the picker between its screens. */
public class ChooserUtil {

	private static final String PREFS = "image_chooser";
	private static final String KEY_SELECTED = "selected_images";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Starts a new choice: nothing chosen yet. */
	public static void init(Context context) {
		clearSelectedImages(context);
	}

	public static ArrayList<String> getSelectedImages(Context context) {
		String json = prefs(context).getString(KEY_SELECTED, null);
		// A missing key, or JSON that parses to null, yields a fresh empty list, never null.
		ArrayList<String> images = json == null ? null
				: new Gson().<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
				}.getType());
		return images == null ? new ArrayList<String>() : images;
	}

	public static void saveSelectedImages(Context context, List<String> images) {
		prefs(context).edit().putString(KEY_SELECTED, new Gson().toJson(images)).apply();
	}

	public static void clearSelectedImages(Context context) {
		prefs(context).edit().remove(KEY_SELECTED).apply();
	}
}
