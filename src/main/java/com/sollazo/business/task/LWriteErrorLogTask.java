/*
 * Appends error text to a log file in the crash-log directory without blocking the caller.
 * writeErrorLog queues an AppendErrorLogTask. That task first makes sure the directory and file
 * exist when external storage is mounted. It then appends a dated start marker line followed by
 * the message. I/O errors are dropped silently, so a failed write leaves nothing but the missing
 * entry.
 */
package com.sollazo.business.task;

import android.os.Environment;

import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LWriteErrorLogTask {
	
	static String logDir = Constants.Log.crashLogDir;
	static String logFileName = "Elog.log";

	/**
	 * 异步写入本地错误日志文件
	 * @param errorlog
	 */
	public static void writeErrorLog(String errorlog){
		ThreadPoolQueue.execute(new AppendErrorLogTask(errorlog));
	}
	

	static void ensureLogFiles() {
		// Nothing is created unless external storage is mounted; a later open of the missing file
		// then throws an IOException, which the task ignores.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File f1 = new File(logDir);
			if (!f1.exists()) {
				f1.mkdir();
			}
			LogUtils.i("LWriteErrorLogTask","f1 :" + f1.getAbsolutePath());

			// Here logDir is joined by plain concatenation, so it must end with a separator for
			// this path to match the File(dir, name) path the writer opens.
			File f2 = new File(logDir + logFileName);
			if (!f2.exists()) {
				try {
					f2.createNewFile();
				} catch (IOException e) {
				}
			}
			LogUtils.i("LWriteErrorLogTask","f2 :" + f2.getAbsolutePath());

		}
	}

	private static class AppendErrorLogTask implements Runnable {
	
		private final String message;
		AppendErrorLogTask(String errorlog){
			this.message = errorlog;
		}

		@Override
		public void run() {

			try {
				LWriteErrorLogTask.ensureLogFiles();
				File crashLogFile = new File(LWriteErrorLogTask.logDir, LWriteErrorLogTask.logFileName);
				float fileSize = (float) crashLogFile.length() / 1024;
				// The true flag opens the file in append mode, so each entry follows the earlier
				// ones.
				FileWriter w = new FileWriter(crashLogFile, true);
				BufferedWriter bufferedWriter = new BufferedWriter(w);
				Date now = new Date();
				bufferedWriter.write(new StringBuffer("==================start error |"+StringUtils.dateFormat.get().format(now)+"========================").toString());
				bufferedWriter.newLine();
				bufferedWriter.write(new StringBuffer(this.message).toString());
				bufferedWriter.newLine();
				LogUtils.i("LWriteErrorLogTask", "错误日志已经写入本地文件...");
				// Closing the buffered writer flushes the buffered text to the file.
				bufferedWriter.close();
				w.close();
				LogUtils.i("LWriteErrorLogTask", "错误日志关闭日志流...");
			} catch (IOException e) {
			}

		}
	}
}
