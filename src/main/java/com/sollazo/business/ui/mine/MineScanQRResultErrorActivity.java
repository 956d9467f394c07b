/*
 * Shows the string from a QR scan that the app did not handle elsewhere, either as text (a
 * tappable link if it looks like a URL) or as a page in an embedded WebView. The launching intent
 * carries a type and the scanned string, and initListener reads them to pick which container to
 * show. Tapping link-like text relaunches this same activity with type 2, so the string goes
 * through the WebView branch. While a page loads, the WebView client shows the base activity's
 * progress dialog. Downloads are handed to an external viewer, and the back key steps through
 * WebView history before leaving.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

public class MineScanQRResultErrorActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout backLayout;
	
	private ImageView emptyImage;
	
	private TextView emptyText;
	
	private LinearLayout webContainer, textContainer;
	
	WebView webView;
	
	private TextView resultText;

	String qrResult;

	/**
	 * Fills the empty-state views made visible in initView with the failure image and the back
	 * label, then loads an empty URL into the WebView before any result is chosen; it uses views
	 * bound in initView, so those must exist first.
	 */
	private void showEmptyState() {
		emptyImage.setImageResource(R.drawable.load_failure);
		emptyText.setText(R.string.account_back);
		webView.loadUrl("");
	}
	
	private void setListeners() {
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_scan_qr_code_error);
	}

	@Override
	protected void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		emptyText = (TextView) findViewById(R.id.empty_text);
		webContainer = (LinearLayout) findViewById(R.id.MineScanQRActivity_PinWu);
		textContainer = (LinearLayout) findViewById(R.id.textContainer);
		
		emptyImage.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.VISIBLE);
		
		resultText = (TextView) findViewById(R.id.resultText);
		
        webView = (WebView) findViewById(R.id.MineScanQRActivity_WebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus();
        // A download link hit inside the page is not fetched here: history and cache are cleared,
        // the URL goes to whatever app handles ACTION_VIEW, and this screen finishes.
        webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				webView.clearHistory();
				webView.clearCache(true);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
			}
        });
        // The page-start and page-finish hooks pair up to show and then hide the progress dialog
        // around each page load.
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog();
			}
		});
	}

	@Override
	protected void initListener() {
		showEmptyState();
		setListeners();
		Intent intent = getIntent();
		// A missing type extra gives -1, which falls through to the final branch and shows the
		// nothing-scanned text.
		int type = intent.getIntExtra("SCAN_QRCODE_HANDLE_TYPE", -1);
		qrResult = intent.getStringExtra("SCAN_QRCODE_HANDLE_RESULT");
		//1号类型：文字       2号类型：网页链接     其它：空
		if (type == 1) {
			textContainer.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(qrResult)) {
				if (qrResult.startsWith("www.") || qrResult.startsWith("http")) {
					resultText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					resultText.setTextColor(getResources().getColor(R.color.link_color));
					resultText.setText(qrResult);
					resultText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Relaunches this activity with type 2 so the same string opens in the
							// WebView, and finishes the current copy so that back does not return
							// to the text view.
							Intent intent = new Intent(MineScanQRResultErrorActivity.this, MineScanQRResultErrorActivity.class);
							intent.putExtra("SCAN_QRCODE_HANDLE_RESULT", qrResult);         
							intent.putExtra("SCAN_QRCODE_HANDLE_TYPE", 2);
							startActivity(intent);
							finish();
						}
					});
				} else {
					resultText.setText(qrResult);
				}
			} else {
				resultText.setText(getResources().getString(R.string.Scan_nothing));
			}
		} else if (type == 2) {
			webContainer.setVisibility(View.VISIBLE);
			if (qrResult.startsWith("http:") || qrResult.startsWith("https:")) {
				webView.loadUrl(qrResult);
			} else {
				webView.loadUrl("http://" + qrResult);
			}
		} else {
			textContainer.setVisibility(View.VISIBLE);
			resultText.setText(getResources().getString(R.string.Scan_nothing));
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backLayout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, the back key goes back a page and is consumed; with no
		// history, or for any other key, the event goes to the superclass.
		if (webView != null && webView.canGoBack()) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
