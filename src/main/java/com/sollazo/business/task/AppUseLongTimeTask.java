package com.sollazo.business.task;

/**
 * Holder for the Read and Write runnables and their KVOperation record. All of them share the
 * cache key "jiyu_use_long_time_key".
 */
public class AppUseLongTimeTask {
}
