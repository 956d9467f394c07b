package com.sollazo.business.task;

import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends one entry: a header line with the current time, the message, then a newline.
 */
class LWriteErrorLogTask$1 implements Runnable {
	
	private final String message;
	LWriteErrorLogTask$1(String errorlog){
		this.message = errorlog;
	}

	@Override
	public void run() {

		try {
			LWriteErrorLogTask.ensureLogFiles();
			File crashLogFile = new File(LWriteErrorLogTask.logDir, LWriteErrorLogTask.logFileName);
			float fileSize = (float) crashLogFile.length() / 1024;
			// Opened with append true, so the log grows and is never truncated.
			FileWriter w = new FileWriter(crashLogFile, true);
			BufferedWriter bufferedWriter = new BufferedWriter(w);
			Date now = new Date();
			bufferedWriter.write(new StringBuffer("==================start error |"+StringUtils.dateFormat.get().format(now)+"========================").toString());
			bufferedWriter.newLine();
			bufferedWriter.write(new StringBuffer(this.message).toString());
			bufferedWriter.newLine();
			LogUtils.i("LWriteErrorLogTask", "错误日志已经写入本地文件...");
			// Closing the buffered writer flushes it. Any IOException before this point drops the
			// entry silently.
			bufferedWriter.close();
			w.close();
			LogUtils.i("LWriteErrorLogTask", "错误日志关闭日志流...");
		} catch (IOException e) {
		}

	}
}
