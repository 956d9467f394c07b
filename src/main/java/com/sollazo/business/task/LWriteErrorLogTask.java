package com.sollazo.business.task;

import android.os.Environment;

import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class LWriteErrorLogTask {
	
	/**
	 * logDir + logFileName must name the same file as new File(logDir, logFileName), so logDir
	 * needs a trailing separator.
	 */
	static String logDir = Constants.Log.crashLogDir;
	static String logFileName = "Elog.log";

	/**
	 * 异步写入本地错误日志文件
	 * @param errorlog
	 */
	public static void writeErrorLog(String errorlog){
		// Queued, so it returns before anything is written. Entries from different calls land in
		// the order the pool runs them.
		ThreadPoolQueue.execute(new LWriteErrorLogTask$1(errorlog));
	}
	

	/**
	 * Does nothing unless external storage is mounted. mkdir creates only the last directory
	 * level.
	 */
	static void ensureLogFiles() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File f1 = new File(logDir);
			if (!f1.exists()) {
				f1.mkdir();
			}
			LogUtils.i("LWriteErrorLogTask","f1 :" + f1.getAbsolutePath());

			File f2 = new File(logDir + logFileName);
			if (!f2.exists()) {
				// A failure here is ignored. The append open later fails instead, and that entry
				// is dropped.
				try {
					f2.createNewFile();
				} catch (IOException e) {
				}
			}
			LogUtils.i("LWriteErrorLogTask","f2 :" + f2.getAbsolutePath());

		}
	}
}
