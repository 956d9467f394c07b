/*
 * Footer row for XListView: a centred spinner and hint text inside mContentView. A pull is shown
 * by growing mContentView's bottom margin, which XListView reads and writes through
 * getBottomMargin and setBottomMargin while dragging and animating back. setState switches only
 * the spinner and the hint, while hide and show collapse the row to zero height or restore it.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mContentView = new LinearLayout(context);
		mContentView.setGravity(Gravity.CENTER);
		// 10 dp of padding converted to pixels; at density 3.0 this gives 30 px.
		int pad = (int) (10 * density);
		mContentView.setPadding(pad, pad, pad, pad);
		addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int iconSize = (int) (24 * density);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		mContentView.addView(mProgressBar, new LayoutParams(iconSize, iconSize));
		mHintView = new TextView(context);
		mHintView.setText("查看更多");
		mContentView.addView(mHintView);
	}

	public void setState(int state) {
		// The spinner shows only while loading; the ready and normal states differ only in hint
		// text.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			mHintView.setText("正在加载...");
		} else {
			mHintView.setText("查看更多");
		}
	}

	public void setBottomMargin(int height) {
		// Negative margins are ignored rather than clamped, so the last value set stays in place.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Height 0 together with GONE collapses the row, while the footer view itself stays in the
		// list.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
