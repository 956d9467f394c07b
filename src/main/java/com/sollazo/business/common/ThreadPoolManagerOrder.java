/*
 * Runs submitted tasks one at a time on a single worker thread, in the order they were submitted,
 * through an eagerly created singleton executor that no method here shuts down.
 */
package com.sollazo.business.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 有序多线程。只会创建一个线程，任务按提交顺序执行
 *
 */
public class ThreadPoolManagerOrder {
	// 创建单例
	private final static ThreadPoolManagerOrder instance = new ThreadPoolManagerOrder();
	// 单线程的线程池对象
	private ExecutorService executor = null;

	// 提供该类对外访问该单例的方法
	public static ThreadPoolManagerOrder getInstance() {
		return instance;
	}

	private ThreadPoolManagerOrder() {
		// newFixedThreadPool(1) uses an unbounded queue, so execute never rejects a task for lack
		// of room.
		executor = Executors.newFixedThreadPool(1);
	}

	/**
	 * 执行任务
	 *
	 * @param r
	 */
	public void execute(Runnable r) {
		executor.execute(r);
	}

}
