/*
 * Registration form for a skill. It prefills name, phone, company and position from the logged-in
 * user and checks name and phone on submit. It then posts a TrystTegistInfo on the default
 * EventBus for whichever subscriber sends the request, and closes. The chosen day list arrives
 * through the intent and is passed on unchanged.
 */
package com.sollazo.business.ui.tryst;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.User;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.ValidUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 技能报名表：姓名、手机、公司、职位，提交后交给技能详情页发出报名请求
 */
public class TrystRegistActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Event payload for EventBus, which delivers events by type, so handlers must subscribe to
	 * exactly this nested class to receive it.
	 */
	public static class TrystTegistInfo {
		public String name;
		public String phone;
		public String company;
		public String position;
		public ArrayList<Integer> targetDate;
	}

	private EditText nameInput;
	private EditText phoneInput;
	private EditText companyInput;
	private EditText positionInput;
	private ArrayList<Integer> chosenDays;

	@Override
	protected void initData() {
		setContentView(R.layout.dialog_register);
	}

	@Override
	protected void initView() {
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		companyInput = (EditText) findViewById(R.id.et_company);
		positionInput = (EditText) findViewById(R.id.et_position);
		findViewById(R.id.btn_submit_regist).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// This is null when the extra is absent, and it is forwarded as-is in targetDate.
		chosenDays = getIntent().getIntegerArrayListExtra("EXTRA_OLDDATA_K");
		User user = AppContext.getInstance().getLoginInfo();
		nameInput.setText(user.getName());
		phoneInput.setText(user.getMobile());
		companyInput.setText(user.getCompany());
		positionInput.setText(user.getPost());
	}

	@Override
	public void onClick(View v) {
		String name = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			UIUtils.showToast("请填写姓名");
			return;
		}
		if (!ValidUtils.isValidMobiNumber(phone)) {
			UIUtils.showToast("请填写正确的手机号");
			return;
		}
		TrystTegistInfo info = new TrystTegistInfo();
		info.name = name;
		info.phone = phone;
		// Company and position are optional and may be empty strings; only an empty name or a
		// mobile number that fails validation blocks submission.
		info.company = companyInput.getText().toString().trim();
		info.position = positionInput.getText().toString().trim();
		info.targetDate = chosenDays;
		EventBus.getDefault().post(info);
		finish();
	}
}
