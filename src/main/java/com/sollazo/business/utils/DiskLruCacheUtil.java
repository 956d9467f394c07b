/*
 * String cache with one file per key, named by the MD5 of the key, under the disk cache directory;
 * a missing or unreadable file returns the default.
 */
package com.sollazo.business.utils;

import com.sollazo.business.config.Constants;

import java.io.File;

/**
 * 以文件保存的字符串缓存, 每个key一个文件
 */
public class DiskLruCacheUtil {

	public String getString(String key, String defValue) {
		String value = FileUtils.readText(new File(Constants.GFile.diskLruCacheDir, MD5.encode(key)));
		return value == null ? defValue : value;
	}

	public void putString(String key, String value) {
		// Each put overwrites the whole file.
		FileUtils.writeFile(Constants.GFile.diskLruCacheDir + MD5.encode(key), value, false);
	}
}
