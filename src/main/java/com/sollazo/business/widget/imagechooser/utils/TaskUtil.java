package com.sollazo.business.widget.imagechooser.utils;

import android.os.AsyncTask;

public class TaskUtil {

	/** Runs the task on the shared thread pool, so it does not wait behind other tasks. */
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
