package org.brametra.decoding;

import android.os.AsyncTask;

/** Platform-specific support for executing an AsyncTask. */
public interface AsyncTaskExecInterface {
  /**
   * A generic varargs parameter causes unchecked warnings where it is declared.
   */
  @SuppressWarnings("unchecked")
  <T> void execute(AsyncTask<T,?,?> task, T... args);
}
