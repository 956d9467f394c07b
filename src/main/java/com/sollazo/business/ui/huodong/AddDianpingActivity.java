/*
 * Lets a user write text in one of five modes chosen by the integer "requestCode" extra: reply
 * (10), report (11), new comment (12), appraise (13) and repost (14). initData sets the title,
 * length cap and remaining-character hint for the mode, then watchCommentLength adds a live
 * counter and the click listeners. On submit, onClick checks a minimum length for the mode and
 * calls reportContent for mode 11 or postComment for the others. Both build a parameter map and
 * hand it to BaseActivity.requestData, whose callback reports the outcome and usually closes the
 * screen. The mode numbers must stay the same in initData, afterTextChanged, onClick and
 * postComment.
 */
package com.sollazo.business.ui.huodong;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;

import org.json.JSONException;

import java.util.HashMap;

public class AddDianpingActivity extends BaseActivity implements View.OnClickListener{
	EditText commentInput;
	TextView countHint;
	/**
	 * Mode read once from the intent; any value other than 10 to 14 leaves the layout defaults,
	 * the counter counts down from 500, and submit does nothing.
	 */
	int requestCode;

	private TextView titleView;
	private TextView submitButton;
	/**
	 * Id of the item being acted on, or -1 when the "tid" extra is absent; it is sent as
	 * comment_id, tid, target or report id depending on the mode.
	 */
	private int targetTid;
	private int reportType;
	private String secondId = "";

	@Override
	protected void initData() {
		setContentView(R.layout.act_fabu_pinglun);

		commentInput = (EditText) findViewById(R.id.et_fabu);
		countHint = (TextView) findViewById(R.id.tv_count_hint);
		titleView = (TextView) findViewById(R.id.title);
		submitButton = (TextView) findViewById(R.id.btn_submit);

		requestCode = getIntent().getIntExtra("requestCode", 0);
		targetTid = getIntent().getIntExtra("tid", -1);
		// getStringExtra returns null when the extra is absent, replacing the empty default; the
		// value is only sent for report types 5 and 6.
		secondId = getIntent().getStringExtra("second_id");

		switch (requestCode) {
		case 10:
			titleView.setText("回复");
			submitButton.setText("发送");
			commentInput.setHint("");
			// LengthFilter truncates input at the cap, so the counter in afterTextChanged cannot
			// go below zero.
			commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			countHint.setText(Html.fromHtml("还可输入<font color=\"#3987d5\">500</font>个字"));
			break;
		case 11:
			reportType = getIntent().getIntExtra("type", -1);
			titleView.setText("举报");
			submitButton.setText("发送");
			commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			commentInput.setHint("你可以从以下方面来举报（4－100字）\n 1.色情低俗 \n 2.广告骚扰 \n 3.欺诈骗钱 \n 4.违法（暴力恐怖、违禁品等）");
			countHint.setText(Html.fromHtml("还可输入<font color=\"#3987d5\">100</font>个字"));
			break;
		case 12: // 新增评论
			titleView.setText("我的评论");
			submitButton.setText("发送");
			commentInput.setHint("");
			commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			countHint.setText(Html.fromHtml("还可输入<font color=\"#3987d5\">500</font>个字"));
			break;
		case 14: // 转发
			titleView.setText("转发");
			submitButton.setText("提交");
			commentInput.setHint("");
			commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			countHint.setText(Html.fromHtml("还可输入<font color=\"#3987d5\">500</font>个字"));
			break;
		// Appraise keeps the layout's own title and button text; only the cap and the hint change.
		case 13: // 填写点评
			commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(800) });
			countHint.setText(Html.fromHtml("还可输入<font color=\"#3987d5\">800</font>个字"));
			break;
		}
		
		watchCommentLength();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	private void watchCommentLength() {
		commentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts trimmed text, so surrounding spaces do not use up the shown allowance
				// even though the filter counts them: three spaces plus "abc" in a 500 mode shows
				// 497.
				int count =commentInput.getText().toString().trim().length();
				int leftCount ;
				// These caps must match the LengthFilter values set in initData; modes 10, 12 and
				// 14 use the 500 default.
				switch (requestCode) {
				case 11:
					leftCount =100-count;
					break;
				case 13: 
					leftCount =800-count;
					break;
					default:
						leftCount = 500-count;
						break;
				}
				countHint.setText(Html.fromHtml("还可输入<font color=\"#3987d5\">"+leftCount+"</font>个字"));
			}
		});

		// Listeners are attached here rather than in initListener, so they exist only once
		// initData has run.
		submitButton.setOnClickListener(this);
		((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			// A "from" value of 1 reopens DianpinActivity for the same target before this screen
			// closes.
			if (getIntent().getIntExtra("from", 0) == 1) {
				Intent addIntent = new Intent(AddDianpingActivity.this, DianpinActivity.class);
				addIntent.putExtra("target", targetTid);
				startActivity(addIntent);
			}
			finish();
		}else if(v.getId() == R.id.btn_submit){
			String content = commentInput.getText().toString().trim();
			switch (requestCode) {
			case 10:	
				if (content.length() > 0) {
					postComment(URLs.tempBase + "replycomment", 10, content, targetTid);
				} else {
					ToastHelper.makeToastText(activity, "写点什么吧！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 11:
				if (content.length() > 0) {
					// A report needs 4 to 100 characters: "ab" gets the minimum-length toast, and
					// the upper limit comes from the input filter.
					if (content.length() < 4) {
						UIUtils.showToast("内容至少4个字");
					} else {
						reportContent(content, targetTid + "", reportType);
					}
				} else {
					UIUtils.showToast("写点什么吧！");
				}
				break;
			case 12: // 新增评论
				if (content.length() > 0) {
					postComment(URLs.tempBase + "addcomment", 12, content, targetTid);
				} else {
					ToastHelper.makeToastText(activity, "写点什么吧！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 13: // 填写点评
				// An appraise needs at least 12 trimmed characters, a stricter check than the
				// non-empty check of modes 10 and 12.
				if (content.length() >= 12) {
					postComment(URLs.tempBase + "addappraise", 13, content, targetTid);
				} else {
					ToastHelper.makeToastText(activity, "最少需要输入12个字", Toast.LENGTH_SHORT).show();
				}
				break;
			case 14: {
				// Repost has no length check, so empty text is posted as well.
				postComment(URLs.tempBase + "repost", 14, content, targetTid);
				break;
			}
			}
		}
	}

	/**
	 * Parameter names depend on the mode: 13 sends target and label, 10 sends comment_id and
	 * content, 12 and 14 send tid and content. Any other mode sends only the credentials and
	 * client info.
	 */
	private void postComment(String requestUrl, final int requestType, final String content, final int targetId) {
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = requestUrl;
		HashMap<String, Object> paramsItem = new HashMap<String, Object>();
		paramsItem.put("apptoken", channelId);
		paramsItem.put("uid", deviceId);
		if (requestType == 13) {
			paramsItem.put("target", targetId);
			paramsItem.put("label", content);
		} else if (requestType == 10) {
			paramsItem.put("comment_id", targetId);
			paramsItem.put("content", content);
		} else if (requestType == 12) {
			paramsItem.put("tid", targetId);
			paramsItem.put("content", content);
		} else if (requestType == 14) {
			paramsItem.put("tid", targetId);
			paramsItem.put("content", content);
		}
		paramsItem.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsItem;
		// The dialog is dismissed first. The result must pass BaseParser.isSuccess and carry
		// "success" above 0. Otherwise the message nested in the "error" object is shown. A
		// JSONException is swallowed and the screen stays open.
		requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean parserSuccess) {
				dismissProgressDialog();
				Log.e("jiyu", "回复: " + result);
				try {
					if (BaseParser.isSuccess(result)) {
						int intSuccess = Integer.valueOf(JSONUtils.getInt(result, "success", 0));
						if (intSuccess > 0) {
							switch (requestType) {
							case 10: {
								Intent data = new Intent();
								data.putExtra("success", true);
								data.putExtra("content", content);
								setResult(RESULT_OK, data);
								AddDianpingActivity.this.finish();
								UIHelper.showToast(AddDianpingActivity.this, "回复成功！");
								break;
							}
							case 12: {
								Intent data = new Intent();
								data.putExtra("success", true);
								data.putExtra("content", content);
								setResult(RESULT_OK, data);
								AddDianpingActivity.this.finish();
								UIHelper.showToast(AddDianpingActivity.this, "评论成功！");
								break;
							}
							case 13: {
								// Opened from a list, the screen just closes. Otherwise
								// DianpinActivity is opened for result with code 13, and its OK
								// result closes this screen through onActivityResult.
								if (getIntent().getBooleanExtra("isFromList", false)) {
									AddDianpingActivity.this.finish();
								} else {
									try {
										Intent addIntent = new Intent(AddDianpingActivity.this, DianpinActivity.class);
										addIntent.putExtra("target", targetId);
										addIntent.putExtra("from", true);
										startActivityForResult(addIntent, 13);
									} catch (Exception e) {
									}
								}
								UIHelper.showToast(AddDianpingActivity.this, "评论成功！");
								break;
							}
							case 14: {
								AddDianpingActivity.this.finish();
								UIHelper.showToast(AddDianpingActivity.this, "转发成功！");
								break;
							}
							default:
								break;
							}
						} else {
							String errorMsg = JSONUtils.getString(JSONUtils.getString(result, "error", ""), "message", "");
							UIHelper.showToast(AddDianpingActivity.this, errorMsg);
						}
					}
				} catch (JSONException e) {
				}

			}
		});
	}
	
	/**
	 * Unlike postComment, the token and uid come from StringUtils lookups on the context rather
	 * than the inherited channelId and deviceId.
	 */
	private void reportContent(String content, String id, int type) {
		
		if (StringUtils.isEmpty(content)) {
			UIHelper.showToast(context, getString(R.string.cannot_be_empty));
			return;
		}
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> paramsItem = new HashMap<String, Object>();
		requestVo.requestUrl = URLs.tempBase + "report";

		paramsItem.put("apptoken", StringUtils.getAppToken(context));
		paramsItem.put("uid", StringUtils.getUid(context));
		paramsItem.put("id", id);
		paramsItem.put("type", type);
		// 类型为5或6时，内容需带上msgid
		if (5 == type || 6 == type) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("msgid", secondId);
			map.put("content", content);
			// The content parameter becomes a nested map holding the text and secondId.
			paramsItem.put("content", map);
		}else{
			paramsItem.put("content", content);
		}
		paramsItem.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsItem;
		
		super.requestData(requestVo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String result, boolean parserSuccess) {
				dismissProgressDialog();

				// Success is found by a substring match, so a reply written as "success": 1 with a
				// space counts as failure and shows the failed-report toast.
				if (result != null && result.contains("\"success\":1")) {
					UIHelper.showToastRes(context, R.string.success_report);
					finish();
				} else {
					UIHelper.showToastRes(context, R.string.failed_report);
				}
			}
		});
	}

}
