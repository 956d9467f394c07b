/*
 * Builds its whole layout in code: a top bar, a thin horizontal progress bar, and a WebView that
 * fills the rest of the screen. Callers launch it through start or openWebPage, which put the
 * type, url and banner into Intent extras that onCreate reads back. The WebChromeClient drives the
 * progress bar and fills the title from the page only when the banner gave none. The back key
 * steps through the WebView history before it closes the activity.
 */
package com.sollazo.business.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollazo.business.bean.SearchFriends.SearchBanner;

/** Shows a web page inside the app, under a bar with a back button and the page's title. */
public class WebViewActivity extends Activity {

	private WebView webView;

	/** type tells how the page was reached (e.g. "BANER_SHARE"); banner gives its title. */
	public static void start(Context context, String type, String url, SearchBanner banner) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("banner", banner);
		// Starting an activity from a context that is not an Activity, such as an application
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openWebPage(Context context, String url) {
		// type and banner are null, so the title can come only from the loaded page.
		start(context, null, url, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp converted to pixels; at density 2.0 this gives 24 px.
		int pad = (int) (12 * density);
		bar.setPadding(pad, pad, pad, pad);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bar.addView(back);
		final TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setSingleLine(true);
		// Width 0 with weight 1 gives the title all the width left after the back button.
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		final ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * density)));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				// The bar is hidden once loading reaches 100 and shown again when a new load
				// reports less.
				progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A title already set, whether from the banner or from an earlier page, is kept; a
				// page title only fills an empty one.
				if (TextUtils.isEmpty(title.getText())) {
					title.setText(pageTitle);
				}
			}
		});
		// Height 0 with weight 1 gives the WebView all the height left below the bar and the
		// progress line.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// This runs before loadUrl below, so a banner title is already in place when
		// onReceivedTitle first fires.
		SearchBanner banner = (SearchBanner) getIntent().getSerializableExtra("banner");
		if (banner != null && !TextUtils.isEmpty(banner.title)) {
			title.setText(banner.title);
		}
		String url = getIntent().getStringExtra("url");
		// With no url, nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// The bar's back button also comes here, so it also steps back through the page history
		// before it closes the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
