/*
 * Shows a dialog where the user types optional text and sends it either as a repost or as a
 * comment. Constructors take the item id directly or from a params array whose fourth entry sets
 * repost. onCreate finds the views, builds a loading view and opens the soft keyboard once the
 * dialog is visible. On confirm, submitRepost builds the request from the logged-in user's token
 * and uid and sends it through the host activity. SendCallback then shows a toast and, when extra
 * is a BusinessUtil.ReloadData, asks it to reload.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;

/**
 * Dialog that reposts or comments on item tid with optional text through the host activity's requestData. The
 * reply is handled by SendCallback.
 */
public class HaveveinCommentsForwardActivity extends Dialog implements
		android.view.View.OnClickListener {

	public EditText inputEdit;
	/**
	 * Holds the text read from the input at send time; it starts empty.
	 */
	public String content = "";
	public TextView cancelButton;
	Context context;
	public TextView confirmButton;
	public String tid;
	private AnimationDrawable loadingAnim;
	/**
	 * Built in code in onCreate rather than taken from the layout; its background animation is
	 * started when sending.
	 */
	private View loadingView;
	private BaseActivity activity;
	/**
	 * Optional object that is reloaded after a successful send if it is a BusinessUtil.ReloadData.
	 */
	Object extra;
	/**
	 * Defaults to true, so the constructors without a params array always repost.
	 */
	boolean repost = true;
	InputMethodManager inputMethodManager;

	public HaveveinCommentsForwardActivity(Context context, BaseActivity ba,
			String tid) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.tid = tid;
		this.activity = ba;
	}

	public HaveveinCommentsForwardActivity(Context context, BaseActivity ba,
			String tid, Object extra) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.tid = tid;
		this.activity = ba;
		this.extra = extra;
	}

	/**
	 * params: {tid, uid, subtype, repost}; repost "1" forwards the item, "0" comments on it.
	 */
	public HaveveinCommentsForwardActivity(Context context, BaseActivity ba,
			String[] params) {
		this(context, ba, params, null);
	}

	public HaveveinCommentsForwardActivity(Context context, BaseActivity ba,
			String[] params, Object extra) {
		this(context, ba, params[0], extra);
		// Only the first and fourth entries are read, so the array needs at least four. Any value
		// other than "1" in params[3] makes the dialog a comment. Example: {"42","7","0","0"}
		// comments on tid "42".
		this.repost = "1".equals(params[3]);
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void submitRepost() {
		content = inputEdit.getText().toString();
		cancelButton.setVisibility(View.GONE);
		loadingAnim = (AnimationDrawable) loadingView.getBackground();
		loadingAnim.start();
		RequestVo requestVo = new RequestVo();
		// The endpoint follows repost: "repost" or "addcomment".
		requestVo.requestUrl = URLs.tempBase + (repost ? "repost" : "addcomment");
		Map<String, Object> params = new HashMap<String, Object>();
		// The token and uid come from the app-wide login info, not from the host activity's
		// fields.
		params.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
		params.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		params.put("tid", tid);
		params.put("content", content);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		// SendCallback keeps a reference to this dialog so it can read repost, extra and
		// cancelButton when the reply arrives.
		activity.requestData(requestVo, new SendCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_leftbottom_forward:
			// The keyboard is hidden using the input field's window token.
			dismiss();
			inputMethodManager.hideSoftInputFromWindow(
					inputEdit.getWindowToken(), 0);
			break;

		case R.id.id_btn_rightbottom_forward:
			// submitRepost reads the input text, so it runs before dismiss.
			submitRepost();
			dismiss();
			inputMethodManager.hideSoftInputFromWindow(
					inputEdit.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haveveins_forward_msg_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputEdit = (EditText) findViewById(R.id.id_editext_forward);
		confirmButton = (TextView) findViewById(R.id.id_btn_rightbottom_forward);
		cancelButton = (TextView) findViewById(R.id.id_btn_leftbottom_forward);
		loadingView = new View(context);
		// The loading view is sized at 80 by 80 pixels.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(80, 80);
		loadingView.setLayoutParams(layoutParams);
		loadingView.setBackgroundResource(R.anim.loading_anim);
		bindListeners();

		// The keyboard request waits for the show event so the input field is on screen when it is
		// made.
		setOnShowListener(new ShowKeyboardListener(this));
	}

	private static class ShowKeyboardListener implements android.content.DialogInterface.OnShowListener {

		final HaveveinCommentsForwardActivity activity;

		ShowKeyboardListener(HaveveinCommentsForwardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onShow(DialogInterface dialog) {
			this.activity.inputMethodManager.showSoftInput(this.activity.inputEdit, 0);
		}

	}

	private static class SendCallback implements BaseActivity.DataCallback<String> {

		final HaveveinCommentsForwardActivity activity;

		SendCallback(HaveveinCommentsForwardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(String data, boolean isCache) {
			try {
				// Both checks must pass: BaseParser.isSuccess, and a "success" field above zero,
				// with 0 used when the field is absent. Example: a body of {"success":0} takes the
				// failure branch.
				if (BaseParser.isSuccess(data)
						&& Integer.valueOf(
								JSONUtils.getInt(data, "success", 0)).intValue() > 0) {
					UIHelper.showToastRes(this.activity.context,
							this.activity.repost ? R.string.repost_success : R.string.comment_success);
					if (this.activity.extra instanceof BusinessUtil.ReloadData) {
						((BusinessUtil.ReloadData) this.activity.extra).reload();
					}
				} else {
					// Shows the cancel button again, which was hidden when the request was sent.
					this.activity.cancelButton.setVisibility(View.VISIBLE);
					UIHelper.showToastRes(this.activity.context,
							this.activity.repost ? R.string.sina_error : R.string.send_comment_failed);
				}
			} catch (JSONException e) {
				// JSON errors are only logged, and no toast is shown in that case.
				LogUtils.e("HaveveinCommentsForwardActivity", e.getMessage());
			}
		}

	}
}
