/*
 * Header for XListView whose visible height is the height of mContainer, a RelativeLayout with the
 * content row pinned to its bottom, so growing the height reveals the row from the bottom up.
 * Three heights drive XListView: baseHeight, the resting height set by setCover; contentHeight
 * plus any tool view's height, the extra pull needed to refresh; and the current visible height.
 * setState updates the arrow, spinner and hint for the normal, ready and refreshing states. An
 * optional tool view sits below the content row, and an optional cover image fills the container
 * behind both.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;

public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private RelativeLayout mContainer;
	private LinearLayout mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	FrescoImageView coverImage;
	private View toolView;
	private int state = STATE_NORMAL;
	private int contentHeight;
	/**
	 * Stays 0 until setCover runs, so without a cover the header closes fully.
	 */
	private int baseHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp in pixels; at density 2.0 the row is 120 px, which is the pull needed to refresh
		// when there is no tool view.
		contentHeight = (int) (60 * density);

		mContainer = new RelativeLayout(context);
		// The container starts at height 0, so the header is closed until the list is pulled.
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
		// Pinned to the bottom, so a short container shows the bottom of the row first.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mContainer.addView(mContent, lp);

		int iconSize = (int) (30 * density);
		mArrowImageView = new ImageView(context);
		mArrowImageView.setImageResource(android.R.drawable.arrow_down_float);
		mContent.addView(mArrowImageView, new LayoutParams(iconSize, iconSize));
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		mContent.addView(mProgressBar, new LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHintTextView = new TextView(context);
		mHintTextView.setText("下拉刷新");
		texts.addView(mHintTextView);
		mTimeTextView = new TextView(context);
		mTimeTextView.setTextSize(12);
		mTimeTextView.setVisibility(View.GONE);
		texts.addView(mTimeTextView);
		LayoutParams tlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.leftMargin = (int) (10 * density);
		mContent.addView(texts, tlp);
	}

	public void setState(int state) {
		// A repeated call with the same state does nothing, so XListView can call this on every
		// move event.
		if (state == this.state) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow is at 0 degrees in the normal state and is turned 180 degrees when a
			// release would refresh.
			mArrowImageView.setRotation(0);
			mHintTextView.setText("下拉刷新");
			break;
		case STATE_READY:
			mArrowImageView.setRotation(180);
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载...");
			break;
		}
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/** Height the header keeps when nobody pulls: the cover, if one is shown. */
	public int getBaseHeight() {
		return baseHeight;
	}

	/** Pull distance beyond the base height that starts a refresh. */
	public int getContentHeight() {
		// With a 120 px content row and a 100 px tool view, a refresh needs 220 px beyond base;
		// the tool view's height is read from the layout params that setToolView gave it.
		return contentHeight + (toolView != null ? toolView.getLayoutParams().height : 0);
	}

	public void setVisibleHeight(int height) {
		// A negative height is clamped to 0, so a fast upward drag simply closes the header.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the requested layout height, not the measured one, so it matches the last
		// setVisibleHeight call straight away.
		return mContainer.getLayoutParams().height;
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText("上次更新时间:" + time);
		mTimeTextView.setVisibility(View.VISIBLE);
	}

	public void setContentVisible(boolean visible) {
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** Puts a view under the refresh row; a pull shows it before the refresh row. */
	void setToolView(View view, int height) {
		if (toolView != null) {
			// An earlier tool view is replaced, not stacked.
			mContainer.removeView(toolView);
		}
		toolView = view;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mContainer.addView(view, lp);
		RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
		// Lifts the refresh row by the tool view's height, so both are pinned at the bottom with
		// the tool view lowest.
		clp.bottomMargin = height;
		mContent.setLayoutParams(clp);
	}

	/** A cover image filling the header; pulling the list stretches it. */
	FrescoImageView setCover(int width) {
		if (coverImage == null) {
			coverImage = new FrescoImageView(getContext());
			coverImage.setId(com.sollazo.business.R.id.image_supercard_background_cover);
			coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Index 0 puts the cover first in the container, so the content row and the tool view
			// draw above it.
			mContainer.addView(coverImage, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The resting height is half the width: a width of 1080 px gives a base of 540 px.
		baseHeight = width / 2;
		// The header opens to the new base height at once, with no animation.
		setVisibleHeight(baseHeight);
		return coverImage;
	}

	/** Back to the resting state: arrow, "pull" hint, base height. */
	public void reset() {
		setState(STATE_NORMAL);
		// The height is set directly, with no animation back.
		setVisibleHeight(baseHeight);
	}

	/** Hides the refresh row (arrow, hints); a cover stays. */
	public void hide() {
		mContent.setVisibility(View.GONE);
	}
}
