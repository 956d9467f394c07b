/*
 * Hands PlatformSupportManager the AsyncTaskExecInterface type and a DefaultAsyncTaskExecInterface
 * instance.
 */
package org.brametra.decoding;

public final class AsyncTaskExecManager extends
    PlatformSupportManager<AsyncTaskExecInterface> {

  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }
}
