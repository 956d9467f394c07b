/*
 * Edits the birthday with a DatePicker. The "year", "month" and "day" extras arrive as strings
 * with a 1-based month. On confirm, savaBirthday stores only the changed parts in a SuperEditInfo,
 * saves them through method.savaChange under UID + "editbir", and returns a month-and-day label as
 * the "bir" result. Back closes without setting a result.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

public class SuperBirthdayEditActivity extends BaseActivity implements
		View.OnClickListener {
	private DatePicker picker;
	private InfoMethod method = new InfoMethod();
	private String fyear, fmonth, fday;
	private SuperEditInfo sei = new SuperEditInfo();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.date_picker_dialog);
		Intent intent = getIntent();
		if (intent != null) {
			fyear = intent.getStringExtra("year");
			fmonth = intent.getStringExtra("month");
			fday = intent.getStringExtra("day");
			// superPro comes from the "privacy" extra and goes to the privacy control with the
			// value 2.
			superPro = intent.getIntExtra("privacy", 0);
		}
	}

	@Override
	protected void processLogic() {
		((TextView) findViewById(R.id.main_head_title_text))
				.setText(R.string.super_card_birthday);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);

		findViewById(R.id.main_head_title_publish).setVisibility(
				View.VISIBLE);
		findViewById(R.id.main_head_title_publish)
				.setOnClickListener(this);
		((TextView) findViewById(R.id.main_head_title_publish))
				.setText(getString(R.string.mine_text55));
	}

	@Override
	protected void findViewById() {
		picker = (DatePicker) findViewById(R.id.birthday_datePicker);
		int froyear, frmonth, frday;
		// A missing or invalid part falls back to 1 January 1985.
		if (method.isValidString(fyear)) {
			froyear = Integer.parseInt(fyear);
		} else {
			froyear = 1985;
		}
		if (method.isValidString(fmonth)) {
			// A "3" extra becomes picker month 2. savaBirthday adds 1 back.
			frmonth = Integer.parseInt(fmonth) - 1;// DatePicker取值从0开始
		} else {
			frmonth = 0;
		}
		if (method.isValidString(fday)) {
			frday = Integer.parseInt(fday);
		} else {
			frday = 1;
		}

		findViewById(R.id.btn_birthday_sure).setOnClickListener(this);
		picker.init(froyear, frmonth, frday, null);
	}

	private void savaBirthday() {
		String year = picker.getYear() + "";
		int m = 0;
		// Each part is compared as text with the incoming extra. An incoming "03" month reads 2
		// from the picker, becomes "3", and counts as changed.
		if (year != null && !year.equals(fyear)) {
			m++;
			sei.year = year;
		}
		String month = picker.getMonth() + 1 + "";
		if (month != null && !month.equals(fmonth)) {
			m++;
			sei.month = month;
		}
		String day = picker.getDayOfMonth() + "";
		if (day != null && !day.equals(fday)) {
			m++;
			sei.day = day;
		}
		// 如果有更改
		if (m > 0 && sei != null && !GsonUtils.toJson(sei).equals("{}")) {
			// 保存更改
			method.savaChange(this, this, UID + "editbir",
					GsonUtils.toJson(sei), null);
		}
		Intent intent = new Intent();
		// The result joins the month number and day with the localized unit strings, for example
		// 3, the month string, 15 and the day string.
		intent.putExtra("bir", month + getString(R.string.month) + day
				+ getString(R.string.day));
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_birthday_sure:
			savaBirthday();
			break;
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			method.setClickPrivacy(this, this, 2,
					superPro);
			break;
		default:
			break;
		}
	}

	public void setPri() {

	}

}
