/*
 * One static three-thread pool, separate from ThreadPoolManager's, where further tasks queue until
 * a thread frees.
 */
package com.sollazo.business.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 排队执行的后台任务：固定数量的线程，多余的任务排队等待
 */
public class ThreadPoolQueue {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
