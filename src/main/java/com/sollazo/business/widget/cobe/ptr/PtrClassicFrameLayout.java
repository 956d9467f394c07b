/*
 * Builds its header in code: a hidden progress bar beside a title and a hidden last-update line.
 * It fills the UI hooks of PtrFrameLayout: the title changes as the pull passes the header height,
 * and the progress bar shows while loading. Each completed refresh stores the current time in
 * SharedPreferences under the key set by setLastUpdateTimeRelateObject, and the next prepare shows
 * that time.
 */
package com.sollazo.business.widget.cobe.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A PtrFrameLayout with a header of hint text and the time of the last update. */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private final static String PREF_NAME = "ptr_classic_last_update";

	private TextView mTitleText;
	private TextView mLastUpdateText;
	private ProgressBar mProgressBar;
	private String mLastUpdateKey;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// 12 and 24 are dp turned into pixels by density: at density 2, the padding is 24 px and
		// the progress bar 48 px square.
		int pad = (int) (12 * density);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		int size = (int) (24 * density);
		header.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mTitleText = new TextView(context);
		mTitleText.setText("下拉刷新");
		texts.addView(mTitleText);
		mLastUpdateText = new TextView(context);
		mLastUpdateText.setTextSize(12);
		mLastUpdateText.setVisibility(View.GONE);
		texts.addView(mLastUpdateText);
		header.addView(texts);
		setHeaderView(header);
	}

	/** Keeps the last update time under the class of the given object, one per screen. */
	public void setLastUpdateTimeRelateObject(Object object) {
		// Objects of one class share a key, so two screens of the same class share one stored
		// time.
		mLastUpdateKey = object.getClass().getName();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	protected void onUIRefreshPrepare() {
		mProgressBar.setVisibility(View.GONE);
		mTitleText.setText("下拉刷新");
		if (!TextUtils.isEmpty(mLastUpdateKey)) {
			// 0 is the default for a missing key, so the line appears only after a refresh has
			// completed under this key.
			long last = prefs().getLong(mLastUpdateKey, 0);
			if (last > 0) {
				mLastUpdateText.setText("上次更新: "
						+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last)));
				mLastUpdateText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onUIPositionChange(int offset, int headerHeight) {
		// While loading, the title keeps its loading text; a header height of 0 means the header
		// is not yet measured.
		if (isRefreshing() || headerHeight == 0) {
			return;
		}
		// With a header 120 px high, an offset of 120 or more shows the release text, and anything
		// less shows the pull text.
		mTitleText.setText(offset >= headerHeight ? "释放刷新" : "下拉刷新");
	}

	@Override
	protected void onUIRefreshBegin() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTitleText.setText("加载中...");
	}

	@Override
	protected void onUIRefreshComplete() {
		mProgressBar.setVisibility(View.GONE);
		mTitleText.setText("更新完成");
		if (!TextUtils.isEmpty(mLastUpdateKey)) {
			prefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
		}
	}
}
