/*
 * Edits one text value and returns it to the caller as RESULT_OK with the "type" and "content"
 * extras. The type picks the title and decides whether Save first sends the text to the editgroup
 * endpoint for group "cid". Other types return the trimmed text at once. When a save fails the
 * screen stays open with a toast, so the user can retry.
 */
package com.sollazo.business.ui.group;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字编辑页. 类型 1 群名称, 2、3 群介绍(先提交 editgroup), 4 文字模块, 5 地址, 6 标题, 7 亮点;
 * 编辑完成后以 RESULT_OK 带回 type 和 content
 */
public class GroupModifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indexed by type; index 0 is the fallback title.
	 */
	private static final String[] TITLES = {"编辑", "群名称", "群介绍", "群介绍", "编辑文字", "地址", "标题", "亮点"};

	private EditText contentEdit;
	private int type;
	private int cid;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_modify);
		type = getIntent().getIntExtra("type", 0);
		cid = getIntent().getIntExtra("cid", 0);
	}

	@Override
	protected void initView() {
		contentEdit = (EditText) findViewById(R.id.et_content);
		((TextView) findViewById(R.id.tvtiltle)).setText(type > 0 && type < TITLES.length ? TITLES[type] : TITLES[0]);
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			contentEdit.setText(content);
			// Puts the cursor after the prefilled text so typing appends to it.
			contentEdit.setSelection(content.length());
		}
	}

	@Override
	protected void initListener() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSave:
				String content = contentEdit.getText().toString().trim();
				if (type == 1 || type == 2 || type == 3) {
					// Type 1 sends the value as "gname", while types 2 and 3 both send it as
					// "desc". The trimmed text is sent even when it is empty.
					editGroup(type == 1 ? "gname" : "desc", content);
				} else {
					returnContent(content);
				}
				break;
			default:
				break;
		}
	}

	private void editGroup(String key, final String content) {
		showLoadingDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "editgroup";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		params.put("gid", cid);
		params.put("client_info", RequestVo.getClientInfos());
		params.put(key, content);
		requestVo.requestDataMap = params;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean cache) {
				dismissProgressDialog();
				// Success is a substring test for "success":1 in the raw reply; a null reply or
				// any other body counts as failure.
				if (null != data && data.contains("\"success\":" + 1)) {
					returnContent(content);
				} else {
					ToastHelper.makeToastText(context, "修改失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void returnContent(String content) {
		// Types 1 to 3 reach this only after the server has accepted the change.
		setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("content", content));
		finish();
	}
}
