/*
 * Sleeps without throwing, restoring the thread's interrupt flag if interrupted.
 */
package com.sollazo.business.utils;

public class ThreadUtils {

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
