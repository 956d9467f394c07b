/*
 * Runs PriorityRunnable tasks on a single worker thread, taking each waiting task from a
 * PriorityBlockingQueue instead of in submission order. The order comes from how the queued
 * runnables compare, because the queue needs its elements to be mutually comparable.
 * NumberedThreadFactory names the worker threads.
 */
package com.sollazo.business.common;

import com.sollazo.business.runnable.PriorityRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolPriorityQueue {
    private static final ThreadFactory threadFactory = new NumberedThreadFactory();

    /**
     * 128 is only the initial capacity, so the queue grows without bound and the pool never needs
     * a second thread or a rejection.
     */
    private static final PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>(128);

    /**
     * Anything handed directly to this public executor must also be comparable with the other
     * queued runnables whenever it has to wait in the queue.
     */
    public static final Executor executor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            workQueue,
            threadFactory);


    public static void execute(final PriorityRunnable runnable) {
        // With no worker running, a task starts a worker at once without entering the queue; only
        // tasks that arrive while the worker is busy are ordered by priority.
        executor.execute(runnable);
    }

    private static class NumberedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names come out as "ThreadPoolPriorityQueue #1", then #2 and so on, if a worker is
            // ever replaced.
            return new Thread(r, "ThreadPoolPriorityQueue #" + threadNumber.getAndIncrement());
        }
    }
}
