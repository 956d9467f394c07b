/*
 * Overlays a centred spinner and a centred message in a FrameLayout. Used through showLoading,
 * showEmpty and showError, it keeps at most one of them visible. Only the error message is
 * clickable, and a tap calls whatever retry listener is set at that moment.
 */
package com.sollazo.business.widget.imagechooser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stands where content loads: a spinner while loading, else a message; an error message offers a retry on tap. */
public class LoadingLayout extends FrameLayout {

	private final ProgressBar progressBar;
	private final TextView messageView;
	private IRetryListener retryListener;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setVisibility(GONE);
		addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setRetryListener(IRetryListener l) {
		retryListener = l;
	}

	/**
	 * Hiding the spinner leaves any message as it is; showing it hides the message.
	 */
	public void showLoading(boolean show) {
		progressBar.setVisibility(show ? VISIBLE : GONE);
		if (show) {
			messageView.setVisibility(GONE);
		}
	}

	public void showEmpty(String message) {
		showMessage(message, false);
	}

	public void showError(String message) {
		showMessage(message, true);
	}

	private void showMessage(String message, boolean retry) {
		progressBar.setVisibility(GONE);
		messageView.setText(message);
		messageView.setVisibility(VISIBLE);
		// The listener is read at tap time, so setRetryListener may come after showError.
		// showEmpty clears both the click handler and clickability, so an earlier error's retry
		// stops working.
		messageView.setOnClickListener(retry ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (retryListener != null) {
					retryListener.onRetry();
				}
			}
		} : null);
		messageView.setClickable(retry);
	}

	public interface IRetryListener {
		void onRetry();
	}
}
