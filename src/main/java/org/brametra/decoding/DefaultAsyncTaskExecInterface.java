package org.brametra.decoding;

import android.os.AsyncTask;

/** Runs each task on the shared thread pool, so decodes do not wait behind other tasks. */
final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

  @Override
  public <T> void execute(AsyncTask<T,?,?> task, T... args) {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
  }
}
