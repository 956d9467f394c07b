/*
 * App-level helpers for four jobs. It loads and saves java.util.Properties files in the app's
 * private files directory. It shows or hides the soft keyboard, opens URLs in an external browser,
 * and sends a broadcast. The file, browser and broadcast helpers go through the AppContext
 * singleton, so they take no Context.
 */
package com.sollazo.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sollazo.business.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class OperationUtils {

	/** 应用私有目录下name文件中保存的Properties, 没有时为空 */
	public static Properties loadProperties(String name) {
		Properties properties = new Properties();
		// The name is resolved under getFilesDir. A missing file, or a directory with that name,
		// gives an empty Properties.
		File file = new File(AppContext.getInstance().getFilesDir(), name);
		if (file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					// The stream is closed even when load fails. An IOException from load or close
					// is logged, and any keys read before the failure stay in the result.
					in.close();
				}
			} catch (IOException e) {
				LogUtils.e("OperationUtils", e);
			}
		}
		return properties;
	}

	public static void saveProperties(String name, Properties properties) {
		try {
			// FileOutputStream truncates an existing file, so the stored set replaces the old
			// contents. Failures are only logged and the caller is not told.
			OutputStream out = new FileOutputStream(new File(AppContext.getInstance().getFilesDir(), name));
			try {
				// With a null comment, store writes just a timestamp comment line before the
				// entries.
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.e("OperationUtils", e);
		}
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		// Focus is requested first, because showSoftInput acts on the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyBoard(Activity activity) {
		// Without a focused view there is no window token, and nothing is hidden.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 用系统浏览器打开 */
	public static void openExternalBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is needed because the start goes through the application context rather than an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getInstance().startActivity(intent);
	}

	public static void sendBroadcastAction(String action) {
		// An implicit broadcast with only the action and no extras.
		AppContext.getInstance().sendBroadcast(new Intent(action));
	}
}
