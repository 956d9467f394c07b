/*
 * Eager singleton wrapping one fixed thread pool that runs the tasks submitted through addTask.
 */
package com.sollazo.business.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：网络请求等后台任务
 */
public class ThreadPoolManager {
	private final static ThreadPoolManager instance = new ThreadPoolManager();
	private ExecutorService service;

	private ThreadPoolManager() {
		// Twice the processor count, e.g. 8 threads on 4 cores; extra tasks wait in the pool's
		// unbounded queue.
		int num = Runtime.getRuntime().availableProcessors();
		service = Executors.newFixedThreadPool(num * 2);
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	/**
	 * 添加任务
	 */
	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
