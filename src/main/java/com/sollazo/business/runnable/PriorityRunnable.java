/*
 * A Runnable ordered by integer priority, so a priority queue runs lower values first. Equal
 * priorities compare as 0, with no further tie-breaking.
 */
package com.sollazo.business.runnable;

/**
 * 带优先级的任务，数值小的先执行
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
	private final int priority;

	public PriorityRunnable(int priority) {
		this.priority = priority;
	}

	@Override
	public int compareTo(PriorityRunnable another) {
		return priority < another.priority ? -1 : (priority == another.priority ? 0 : 1);
	}
}
