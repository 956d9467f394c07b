/*
 * Callback for a background task's outcome: success flag, error message and result object.
 */
package com.sollazo.business.widget.imagechooser.listener;

public interface OnTaskResultListener {
	void onTaskResult(boolean result, String errmsg, Object obj);
}
