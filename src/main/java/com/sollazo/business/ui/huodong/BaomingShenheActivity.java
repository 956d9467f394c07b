/*
 * Shows one registration for an event, passed as a serialized ActivityManagerBean in the "content"
 * extra, and lets the organiser accept or refuse it. initData reads the bean, initView fills the
 * name, post and avatar and wires the buttons, and initListener turns the bean's applyform entries
 * into text rows. Agree sends join_state 1 and refuse sends 2 to the audit endpoint. On success
 * the bean id and chosen state go back to the caller as the result and the screen closes.
 */
package com.sollazo.business.ui.huodong;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ActivityManagerBean;
import com.sollazo.business.bean.Danteng;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.widget.ToastHelper;

import java.util.HashMap;
import java.util.List;

public class BaomingShenheActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout applyformLayout;
	private FrescoImageView avatarView;
	private TextView nameView;
	private TextView postView;

	/**
	 * Null when the "content" extra is absent; initView then shows empty fields and initListener
	 * adds no rows.
	 */
	ActivityManagerBean activityBean;
	
	@Override
	protected void initData() {
		setContentView(R.layout.act_baoming_shenhe);
		activityBean = (ActivityManagerBean) getIntent().getSerializableExtra("content");
	}

	@Override
	protected void initView() {
		nameView = (TextView) findViewById(R.id.tv_name);
		postView = (TextView) findViewById(R.id.tv_post);
		avatarView = (FrescoImageView) findViewById(R.id.iv_avatar);
		applyformLayout = (LinearLayout) findViewById(R.id.ll_applyform);
		
		((Button)findViewById(R.id.back)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.back)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("报名审核");
		((Button)findViewById(R.id.btn_refuse)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_agree)).setOnClickListener(this);
		
		if (activityBean != null) {
			nameView.setText("" + activityBean.getName());
			postView.setText("" + activityBean.getPost());
			// The avatar URL is built from the uid with size key "s", through URLs.buildFaceUrl.
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl("" + activityBean.getUid(), "s"), avatarView);
		} else {
			nameView.setText("");
			postView.setText("");
		}
	}

	@Override
	protected void initListener() {
		// Each applyform entry adds up to five rows, one for each of its non-empty fields, in a
		// fixed order; an empty or missing list leaves the layout as inflated.
		List<Danteng> applyformList = activityBean != null ? activityBean.getApplyform() : null;
		if (applyformList != null && applyformList.size() > 0) {
			// Clears whatever the layout held before the rows are added.
			applyformLayout.removeAllViews();
			Log.e("jiyu","applyform  " + applyformList.size());
			for (int i = 0; i < applyformList.size(); i++) {
				Danteng form = applyformList.get(i);
				if (form.姓名 != null && !"".equals(form.姓名)) {
					TextView formItem = new TextView(this);
					formItem.setText("姓名："+form.姓名);
					// Only the value sits inside the font tag, so the label keeps the default
					// colour. The phone row uses #4487c2, while the other rows use #494c53.
					formItem.setText(Html.fromHtml("姓名:<font color=\"#494c53\">"+form.姓名+"</font>"));
					applyformLayout.addView(formItem);
				}
				if (form.公司 != null && !"".equals(form.公司)) {
					TextView formItem = new TextView(this);
					formItem.setText("公司："+form.公司);
					formItem.setText(Html.fromHtml("公司:<font color=\"#494c53\">"+form.公司+"</font>"));
					applyformLayout.addView(formItem);
				}
				if (form.手机 != null && !"".equals(form.手机)) {
					TextView formItem = new TextView(this);
					formItem.setText("手机："+form.手机);
					formItem.setText(Html.fromHtml("手机:<font color=\"#4487c2\">"+form.手机+"</font>"));
					applyformLayout.addView(formItem);
				}
				if (form.职位 != null && !"".equals(form.职位)) {
					TextView formItem = new TextView(this);
					formItem.setText("职位："+form.职位);
					formItem.setText(Html.fromHtml("职位:<font color=\"#494c53\">"+form.职位+"</font>"));
					applyformLayout.addView(formItem);
				}
				if (form.其他 != null && !"".equals(form.其他)) {
					TextView formItem = new TextView(this);
					formItem.setText("其他："+form.其他);
					formItem.setText(Html.fromHtml("其他:<font color=\"#494c53\">"+form.其他+"</font>"));
					applyformLayout.addView(formItem);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.btn_refuse:
			submitAudit(2);
			break;
			
		case R.id.btn_agree:
			submitAudit(1);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Unlike the post methods in the comment screen, no progress dialog is shown while the request
	 * runs.
	 */
	private void submitAudit(final int join_state) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "activityapplyaudit";
		HashMap<String, Object> paramsItem = new HashMap<String, Object>();
		paramsItem.put("apptoken", channelId);
		paramsItem.put("uid", deviceId);
		paramsItem.put("id", activityBean.getId());
		paramsItem.put("join_state", join_state);
		paramsItem.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = paramsItem;
		requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean parserSuccess) {
				Log.e("jiyu","报名管理: "+result);
				// An empty reply does nothing. "success" above 0 returns the id and join_state so
				// the caller can update that entry. Otherwise the message inside "error" is shown
				// and the screen stays open.
				if (!TextUtils.isEmpty(result)) {
					int dataSuccess = Integer.valueOf(JSONUtils.getInt(result, "success", 0));
					if (dataSuccess > 0) {
						ToastHelper.makeToastText(activity, "操作成功！", Toast.LENGTH_LONG).show();
						Intent it = new Intent();
						it.putExtra("id", activityBean.getId());
						it.putExtra("join_state", join_state);
						setResult(RESULT_OK, it);
						finish();
					} else {
						String errorMessage = JSONUtils.getString(JSONUtils.getString(result, "error", ""), "message", "");
						UIHelper.showToast(BaomingShenheActivity.this, errorMessage);
					}
				}
			}
		});
	}

}
