package com.sollazo.business.widget.quickreturnheader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Puts a list layout and a header layout into a container: the header floats over the list,
 * slides away while the list scrolls down and comes back as soon as it scrolls up. The list is
 * the view with id android.R.id.list in the list layout.
 */
public class QuickReturnHeaderHelper implements AbsListView.OnScrollListener {

	private final View header;
	private final View placeholder;
	private final AbsListView.OnScrollListener onScrollListener;
	private int lastFirst;
	private int lastTop;
	private float translation;

	public QuickReturnHeaderHelper(Context context, ViewGroup container, int contentResId, int headerResId,
			AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(contentResId, container, false);
		header = inflater.inflate(headerResId, container, false);
		container.addView(content);
		container.addView(header);
		AbsListView list = (AbsListView) content.findViewById(android.R.id.list);
		placeholder = new View(context);
		if (list instanceof ListView) {
			((ListView) list).addHeaderView(placeholder, null, false);
		}
		header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				int height = bottom - top;
				if (placeholder.getLayoutParams() == null || placeholder.getLayoutParams().height != height) {
					placeholder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				}
			}
		});
		list.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		int top = first == null ? 0 : first.getTop();
		int height = header.getHeight();
		int delta;
		if (firstVisibleItem == lastFirst) {
			delta = lastTop - top;
		} else {
			delta = firstVisibleItem > lastFirst ? height : -height;
		}
		lastFirst = firstVisibleItem;
		lastTop = top;
		translation = Math.max(-height, Math.min(0, translation - delta));
		header.setTranslationY(translation);
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
