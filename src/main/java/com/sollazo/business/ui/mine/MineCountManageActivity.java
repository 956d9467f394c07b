/*
 * Account management screen that shows the bound phone number and opens the phone-binding and
 * social-binding screens. The number is read once from SuperCardController's first result in
 * initData. showMobile renders it in initView and again when PhoneBindActivity returns. Those two
 * steps depend on that order, because showMobile needs both mobile and mobileText to be set.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.PhoneBindActivity;

/**
 * 账号管理：绑定手机号、社交账号绑定
 */
public class MineCountManageActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_BIND_PHONE = 1;
	private TextView mobileText;
	private String mobile;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_mine_count_manage);
		SuperCardFirstResult firstResult = SuperCardController.getInstance().getFirstResult(this);
		// With no first result, mobile stays null and the label falls back to "未绑定".
		mobile = firstResult != null ? firstResult.mobile : null;
	}

	@Override
	protected void initView() {
		findViewById(R.id.baseActivityTopBack).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.baseActivityTopTitle)).setText("账号管理");
		mobileText = (TextView) findViewById(R.id.count_mobile_text);
		showMobile();
	}

	@Override
	protected void initListener() {
		findViewById(R.id.baseActivityTopBack).setOnClickListener(this);
		findViewById(R.id.count_mobile_layout).setOnClickListener(this);
		findViewById(R.id.count_shejiao_layout).setOnClickListener(this);
	}

	private void showMobile() {
		mobileText.setText(InfoMethod.isValidString(mobile) ? mobile : "未绑定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseActivityTopBack:
			finish();
			break;
		case R.id.count_mobile_layout:
			// The current number goes to the binding screen; its reply comes back to
			// onActivityResult under REQUEST_BIND_PHONE.
			startActivityForResult(new Intent(this, PhoneBindActivity.class).putExtra("mobile", mobile), REQUEST_BIND_PHONE);
			break;
		case R.id.count_shejiao_layout:
			// The flag (default 0) and status extras this screen was started with are passed on
			// unchanged.
			startActivity(new Intent(this, MineCountShejiaoBindActivity.class)
					.putExtra("flag", getIntent().getIntExtra("flag", 0))
					.putExtra("status", getIntent().getStringExtra("status")));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply that carries data replaces the number. A cancelled bind keeps the old
		// value on screen.
		if (requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_OK && data != null) {
			mobile = data.getStringExtra("mobile");
			showMobile();
		}
	}
}
