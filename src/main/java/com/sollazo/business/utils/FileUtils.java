/*
 * File and preference helpers used across the app. getRootPath gives external storage, or the
 * private files directory when storage is not mounted, and most directory helpers build on it.
 * Context-taking read and write methods resolve relative paths against the private files
 * directory. Writers create parent directories first and log IOException, except the InputStream
 * writeFile and copyFile, which pass it on; text is UTF-8.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;
import com.sollazo.business.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写. 带Context的方法读写应用私有目录, 路径为相对路径; 其余相对路径以sd卡根目录为起点.
 */
public class FileUtils {

	/**
	 * 与 SharedPreferences 相同的存取, 值的类型由传入的值或默认值决定
	 */
	public static class SharePrefrenceUtil {

		/**
		 * All keys live in one private preferences file named by AppConfig.spConfigName.
		 */
		private static SharedPreferences prefs(Context context) {
			return context.getSharedPreferences(AppConfig.spConfigName, Context.MODE_PRIVATE);
		}

		public static void put(Context context, String key, Object value) {
			SharedPreferences.Editor editor = prefs(context).edit();
			// The stored type follows the runtime type of value; anything else, such as a Double,
			// is stored as a string through toString.
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else {
				editor.putString(key, value == null ? null : value.toString());
			}
			// apply updates memory at once and writes to disk in the background, so an immediate
			// get already sees the new value.
			editor.apply();
		}

		public static Object get(Context context, String key, Object defaultValue) {
			SharedPreferences sp = prefs(context);
			// The default's type picks the getter, so it must match how the key was stored. A
			// mismatch throws ClassCastException, and a null default reads a string.
			if (defaultValue instanceof Integer) {
				return sp.getInt(key, (Integer) defaultValue);
			} else if (defaultValue instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defaultValue);
			} else if (defaultValue instanceof Long) {
				return sp.getLong(key, (Long) defaultValue);
			} else if (defaultValue instanceof Float) {
				return sp.getFloat(key, (Float) defaultValue);
			}
			return sp.getString(key, (String) defaultValue);
		}

		public static void deleteData(Context context, String key) {
			prefs(context).edit().remove(key).apply();
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** sd卡可用时为sd卡根目录, 否则为应用私有目录 */
	public static String getRootPath() {
		// Falls back to the private files directory when external storage is not mounted, so the
		// same relative layout works in both places.
		return hasSdcard() ? getStoragePath() : AppContext.getInstance().getFilesDir().getAbsolutePath();
	}

	public static File getCacheDir() {
		return dir(getRootPath() + "/jiyu/cache");
	}

	public static File getChatImagePath() {
		return dir(getRootPath() + "/jiyu/chat");
	}

	public static File getVoiceDir() {
		return dir(Constants.GFile.audioDir);
	}

	public static File getSaveDir() {
		return dir(getRootPath() + "/jiyu/save");
	}

	public static File getSuperCardPath() {
		return dir(getRootPath() + "/jiyu/supercard");
	}

	/**
	 * The mkdirs result is ignored; an existing directory is fine, and a failure only shows later
	 * when writing.
	 */
	private static File dir(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}

	/** 在dir下建立文件(目录不存在时一并建立) */
	public static File createFile(String dir, String fileName) {
		File file = new File(dir(dir), fileName);
		try {
			// An existing file is returned untouched; a creation failure is logged and the File is
			// still returned.
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			LogUtils.e("FileUtils", "createFile", e);
		}
		return file;
	}

	/** url或路径的最后一段 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int index = path.lastIndexOf('/');
		// Example: a/b/c.jpg gives c.jpg; a string with no slash is returned whole; a trailing
		// slash gives an empty string.
		return index < 0 ? path : path.substring(index + 1);
	}

	public static boolean deleteFile(String relativePath) {
		// relativePath is appended with no separator, so /x.txt resolves to the root path followed
		// by /x.txt.
		return new File(getRootPath() + relativePath).delete();
	}

	public static void copyFile(File src, File dest) throws IOException {
		// The InputStream writeFile closes both streams, and any IOException reaches the caller.
		writeFile(dest.getAbsolutePath(), new FileInputStream(src));
	}

	// ---------------- 应用私有目录 ----------------

	/** path为相对路径时在应用私有目录下 */
	public static String read(Context context, String path) {
		// Absolute paths are read as given, others relative to the private files directory;
		// returns null when the file is missing or unreadable.
		return readText(path.startsWith("/") ? new File(path) : new File(context.getFilesDir(), path));
	}

	public static String read(Context context, String path, boolean isPrivate) {
		// isPrivate is ignored, so this behaves exactly like read(context, path).
		return read(context, path);
	}

	public static String getSuperCardInfo(Context context) {
		return read(context, Constants.GFile.getSuperCardInfoPath(context) + ".data");
	}

	public static void writeFile(Context context, byte[] data, String relativeDir, String fileName, boolean append) {
		try {
			// relativeDir sits under the private files directory; with append set, data is added
			// to the end instead of replacing the file.
			File file = new File(new File(context.getFilesDir(), relativeDir), fileName);
			file.getParentFile().mkdirs();
			write(new FileOutputStream(file, append), data);
		} catch (IOException e) {
			LogUtils.e("FileUtils", e);
		}
	}

	public static void writeFile(Context context, byte[] data, String relativeDir, String fileName) {
		writeFile(context, data, relativeDir, fileName, false);
	}

	// ---------------- sd卡 ----------------

	/** 写到sd卡根目录下的relativeDir/fileName */
	public static void writeFile(String content, String relativeDir, String fileName) {
		// Builds root/relativeDir/fileName and overwrites any existing file.
		writeFile(getRootPath() + "/" + relativeDir + "/" + fileName, content, false);
	}

	public static void write2SDcard(String relativePath, String content) {
		writeFile(getRootPath() + "/" + relativePath, content, false);
	}

	public static void writeFile(String path, String content, boolean append) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			// write closes the stream even when writing fails; errors are only logged.
			write(new FileOutputStream(file, append), content.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.e("FileUtils", e);
		}
	}

	public static void writeFile(String path, InputStream in) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			// Copies in 8 KB chunks; the finally block closes both streams, including the input
			// stream the caller passed in.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static void writeImage(Bitmap bitmap, String path, int quality) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			// The format is chosen from the path: a .png ending in any case writes PNG, everything
			// else JPEG, and PNG ignores quality.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			LogUtils.e("FileUtils", e);
		}
	}

	public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
		writeImage(bitmap, new File(dir, fileName).getAbsolutePath(), 100);
	}

	/** 通知图库扫描新文件 */
	public static void notifyGallery(String path, Context context) {
		// Asks the media scanner to index the file so it shows up in the gallery.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	// ---------------- base64 ----------------

	/** 文件内容的base64, 读取失败时为null */
	public static String fileToBase64(File file) {
		try {
			// NO_WRAP keeps the result on one line with no newline characters.
			return Base64.encodeToString(readBytes(file), Base64.NO_WRAP);
		} catch (IOException e) {
			LogUtils.e("FileUtils", e);
			return null;
		}
	}

	public static String fileToBase64(String path) {
		return fileToBase64(new File(path));
	}

	// ----------------

	static String readText(File file) {
		// A missing path or a directory returns null without logging; read errors are logged and
		// also return null.
		if (!file.isFile()) {
			return null;
		}
		try {
			return new String(readBytes(file), "UTF-8");
		} catch (IOException e) {
			LogUtils.e("FileUtils", e);
			return null;
		}
	}

	private static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// The whole file is held in memory; only the input needs closing, since closing a
		// ByteArrayOutputStream has no effect.
		return out.toByteArray();
	}

	private static void write(OutputStream out, byte[] data) throws IOException {
		try {
			out.write(data);
		} finally {
			// The stream is closed even when write throws, so callers never close it themselves.
			out.close();
		}
	}
}
