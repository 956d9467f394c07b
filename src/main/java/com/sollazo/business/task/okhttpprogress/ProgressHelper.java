package com.sollazo.business.task.okhttpprogress;

/**
 * Holds no members; the download interceptor is ProgressHelper$1.
 */
public class ProgressHelper {
}
