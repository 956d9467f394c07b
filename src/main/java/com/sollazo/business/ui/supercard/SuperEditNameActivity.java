/*
 * Edits the name, sex and single flag of a super card, starting from the "name", "sex" and "male"
 * extras. findViewById prefills the form, and submitChange puts into sei only the sex and flag
 * values that differ from the originals. A changed name first goes through a confirmation dialog,
 * whose OK button adds it to sei and saves. Otherwise, changed sex or flag values are saved at
 * once under UID + "editinfo".
 */
package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

/**
 * 超级名片 编辑姓名/性别
 */
public class SuperEditNameActivity extends BaseActivity implements View.OnClickListener {
	private String namepast;
	private String sex;
	/**
	 * Original single flag from the "male" extra: 1 means checked, and it defaults to 0.
	 */
	private int male;

	private SuperEditInfo sei = new SuperEditInfo();
	private EditText name;
	private Dialog dialog;
	private CheckBox single;
	private InfoMethod method = new InfoMethod();
	java.lang.String nameNew = "";
	private RadioGroup sexGroup;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.supercard_edit_sex);
		if (getIntent() != null) {
			namepast = getIntent().getStringExtra("name");
			sex = getIntent().getStringExtra("sex");
			male = getIntent().getIntExtra("male", 0);
		}
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.main_head_title_text))
				.setText(getString(R.string.mine_text56));
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		name = (EditText) findViewById(R.id.super_edit_change_name);
		// namepast is made non-null here because submitChange calls equals on it.
		if (namepast==null) {
			namepast = "";
		}
		name.setText(namepast);
		sexGroup = (RadioGroup) findViewById(R.id.change_sex_group);
		// "1" checks female and "2" checks male; any other valid value leaves both unchecked.
		if (method.isValidString(sex)) {
			if (sex.equals("1")) {
				sexGroup.check(R.id.superedit_item_sex_rb_female);
			}else if (sex.equals("2")) {
				sexGroup.check(R.id.superedit_item_sex_rb_male);
			}
		}else {
			// An invalid sex becomes "0" so submitChange can call equals on it, and the unchecked
			// state then counts as no change.
			sex = "0";
		}
		single = (CheckBox) findViewById(R.id.superedit_item_sex_cb_match);
		if (male == 1)
			single.setChecked(true);
		else
			single.setChecked(false);
		findViewById(R.id.name_ok_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dialog confirm: the new name joins whatever sex or flag change submitChange already put
		// in sei, and everything is saved together.
		case R.id.update_circle_ma_ok:
			sei.name = nameNew;
			method.savaChange(this, this, UID + "editinfo", GsonUtils.toJson(sei),null);
			finish();
			break;
		case R.id.update_circle_ma_cancle:
			dialog.dismiss();
			name.requestFocus();
			break;
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.name_ok_button:
			submitChange();
			break;
		}
	}

	/**
	 * Builds the changes from the form. Example: "male" was 1 and the box is now unchecked, so
	 * siglenew is "0", which differs from "1", and sei.fere becomes "0". An empty name only shows
	 * a toast. An unchanged name with no other change just closes. Any name change waits for the
	 * dialog.
	 */
	private void submitChange() {
		String sexNew = "0";
		if (sexGroup.getCheckedRadioButtonId() == R.id.superedit_item_sex_rb_female) {
			sexNew = "1";
		}else if (sexGroup.getCheckedRadioButtonId() == R.id.superedit_item_sex_rb_male) {
			sexNew = "2";
		}
		// Reset before each check so a repeated submit does not keep a value from an earlier
		// attempt.
		sei.sex = null;
		if (method.isValidString(sexNew) && !sex.equals(sexNew) ) sei.sex = sexNew;
		String siglenew;
		if (single.isChecked())
			siglenew = "1";
		else
			siglenew = "0";
		sei.fere = null;
		// Compares against the string form of male, so 1 matches "1" and 0 matches "0".
		if (method.isValidString(siglenew) && !String.valueOf(male).equals(siglenew)) {
			sei.fere = siglenew;
		}
		nameNew = name.getText().toString().trim();
		if (!method.isValidString(nameNew)) {
			Toast.makeText(this, getString(R.string.super_edit_name_null), Toast.LENGTH_SHORT).show();
		}else {
			if (sei.sex==null && sei.fere==null) {
				if (namepast.equals(nameNew)) {
					finish();
				}else {
					showRemindNameChange();
				}
			}else {
				if (namepast.equals(nameNew)) {
					method.savaChange(this, this, UID + "editinfo", GsonUtils.toJson(sei),null);
					finish();
				}else {
					showRemindNameChange();
				}
			}
		}
	}
	/**
	 * 提醒用户修改名字
	 */
	private void showRemindNameChange() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.circle_update_success_dialog, null);
		TextView msg = (TextView) view.findViewById(R.id.update_circle_ma_msg);
		TextView ok = (TextView) view.findViewById(R.id.update_circle_ma_ok);
		ok.setText(getString(R.string.sure));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ok.setWidth(dm.widthPixels / 2);
		msg.setText(getString(R.string.super_name_remind));
		ok.setOnClickListener(this);
		view.findViewById(R.id.update_circle_ma_cancle)
				.setOnClickListener(this);
		// The dialog is built once, with the first inflated view, and is shown again on later
		// calls.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.customDialog);
			dialog.setContentView(view);
		}
		dialog.show();
	}
}
