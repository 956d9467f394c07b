package com.sollazo.business.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class ThreadPoolPriorityQueue$1 implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, so each new worker gets a distinct numbered name.
            return new Thread(r, "ThreadPoolPriorityQueue #" + threadNumber.getAndIncrement());
        }
    }
