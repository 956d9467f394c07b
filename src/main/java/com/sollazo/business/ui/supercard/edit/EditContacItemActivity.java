/*
 * Edits one contact field of a card, together with its privacy level, and returns both to the
 * caller. The "from" extra picks the field. It sets the keyboard type, shows the country code
 * picker only for kind 7, hides the text box above 90, and maps to a server key in
 * buildPrivacyBean. initView finds the views that initListener fills from the extras and from a
 * privacy level saved locally under the title plus the device id. On save, a changed value goes
 * through InfoMethod.editCardFields, and a changed privacy level goes through
 * PrivacyMethod.submitSettings and is also saved locally.
 */
package com.sollazo.business.ui.supercard.edit;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.SelectForeignCountryActivity;
import com.sollazo.business.ui.mine.PrivacyMethod;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils.SharePrefrenceUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.ValidUtils;

import java.util.ArrayList;
import java.util.List;

public class EditContacItemActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private EditText inputView;

	private RadioGroup privacyGroup;
	private SuperCardFirstResult result = new SuperCardFirstResult();

	/**
	 * Key and value lists passed together to editCardFields; save clears and refills them, so each
	 * holds at most one entry.
	 */
	private List<String> keyList = new ArrayList<String>();
	private List<Object> valueList = new ArrayList<Object>();

	private String titleString;
	private String contentString;

	private int fromType;
	private int editType;

	/**
	 * Dialing code kept without a plus sign; 86 is the default and is never written out as a
	 * prefix, see countryCodePrefix.
	 */
	private String countryCode = "86";

	private TextView countryCodeTxt;

	/**
	 * Code parsed from the incoming text, so save can tell whether the user picked a different
	 * one; it stays empty when the text held no code.
	 */
	private String old_countryCode = "";

	/**
	 * Privacy level chosen in the radio group: 0 for open, 4 for half, 1 for private. It starts at
	 * 0 and follows the group once a button is checked.
	 */
	int envelopeStatus;

	@Override
	protected void initData() {
		setContentView(R.layout.edit_travelitem_act);
		if (getIntent() != null) {
			fromType = getIntent().getIntExtra("from", 0);
			editType = getIntent().getIntExtra("privacy", 0);
			titleString = getIntent().getStringExtra("title");
			contentString = getIntent().getStringExtra("text");
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.header_left_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.header_left).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.header_title);

		privacyGroup = (RadioGroup) findViewById(R.id.privacy_settings_radioGroup);

		TextView footer_right = (TextView) findViewById(R.id.footer_right);
		footer_right.setVisibility(View.VISIBLE);
		footer_right.setOnClickListener(this);
		footer_right.setText(getString(R.string.save_text));
		footer_right.setTextColor(getResources().getColor(R.color.pink1));

		inputView = (EditText) findViewById(R.id.input_view);
		// A negative kind is mapped onto a non-negative one, e.g. -1 becomes 0 and -8 becomes 7.
		if (fromType < 0) {
			fromType = -fromType - 1;
		}
		for (int i = 0; i < 8; i++) {
			// Kinds 3, 4 and 7 get a phone keypad, 5 digits, 2 and 6 email text and 1 the web edit
			// variation; any other kind keeps the layout's input type.
			switch (fromType) {
			case 1:
				inputView.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
				break;
			case 3:
			case 4:
				inputView.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 5:
				inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 2:
			case 6:
				inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				break;
			case 7:
				inputView.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			}
		}

		countryCodeTxt = (TextView) findViewById(R.id.country_txt);
		countryCodeTxt.setOnClickListener(this);
		if (fromType == 7) {
			countryCodeTxt.setVisibility(View.VISIBLE);
			findViewById(R.id.country_name_txt).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.country_name_txt).setVisibility(View.GONE);
			countryCodeTxt.setVisibility(View.GONE);
		}

		new InfoMethod().addLengthLimit(inputView, 30);

		// Kinds above 90 hide the text box; buildPrivacyBean handles 99 and 100 of these.
		if (fromType > 90) {
			inputView.setVisibility(View.GONE);
		} else {
			if (fromType < 0) {
				fromType = -fromType - 1;
			}
		}

		privacyGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int arg1) {
						switch (arg1) {
						case R.id.privacy_settings_open:
							envelopeStatus = 0;
							break;
						case R.id.privacy_settings_half:
							envelopeStatus = 4;
							break;
						case R.id.privacy_settings_private:
							envelopeStatus = 1;
							break;
						}

					}
				});

	}

	@Override
	protected void initListener() {
		// A level saved here after an earlier change wins over the "privacy" extra until the extra
		// matches it; then the saved entry is deleted and the extra is used. With nothing saved,
		// the default -1 leaves editType as it came.
		int private_temp = ((Integer) SharePrefrenceUtil.get(this,
				titleString + deviceId, -1)).intValue();
		if (private_temp > -1) {
			if (private_temp == editType) {
				SharePrefrenceUtil.deleteData(this, titleString + deviceId);
			} else {
				editType = private_temp;
			}
		}
		((TextView) findViewById(R.id.header_title)).setText(titleString);

		if (contentString != null && !contentString.equals("")) {

			// Kind 7 text arrives as code and number split by a space, e.g. "852 12345678" gives
			// code 852 and number 12345678, and only the first two parts are kept. contentString
			// then holds just the number, which is what save compares the input against.
			if (fromType == 7 && contentString.contains(" ")) {
				String countryStrings[] = contentString.split(" ");
				if (countryStrings != null && countryStrings.length >= 2) {
					contentString = countryStrings[1];
					countryCode = countryStrings[0];
					old_countryCode = countryStrings[0];
					countryCodeTxt.setText(countryStrings[0]);
				}
			}

			inputView.setText(contentString);
		}
		// Checking a button fires the listener set in initView, so envelopeStatus starts equal to
		// editType for 0, 1 and 4; any other level checks nothing here.
		switch (editType) {
		case 0:
			privacyGroup.check(R.id.privacy_settings_open);
			break;
		case 1:
			privacyGroup.check(R.id.privacy_settings_private);
			break;
		case 4:
			privacyGroup.check(R.id.privacy_settings_half);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 110 is the request code used when opening SelectForeignCountryActivity; the picked
			// code is stored bare and shown with a plus sign.
			if (requestCode == 110) {
				String countryCode_Temp = data
						.getStringExtra("SelectForeignCountryActivity_DATA");
				if (InfoMethod.isValidString(countryCode_Temp)) {
					countryCode = countryCode_Temp;
					countryCodeTxt.setText("+" + countryCode_Temp);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.country_txt:
			startActivityForResult(new Intent(this,
					SelectForeignCountryActivity.class),
					110);
			break;

		case R.id.footer_right:
			keyList.clear();
			valueList.clear();
			String data = inputView.getText().toString().trim();
			// Kinds 2 and 6 must hold a valid email; every other kind is saved as typed, even when
			// empty.
			if (data == null
					|| ((fromType == 2 || fromType == 6) && !ValidUtils
							.isValidEmail(data))) {
				UIUtils.showToast("请输入正确的邮箱！");
				return;
			}

			String sms_share = "";
			// The value is sent only when the typed text differs from the original, or, for kind
			// 7, when a different country code was picked; otherwise only the privacy check below
			// runs.
			if (data != null && !data.equals(InfoMethod.nullToEmpty(contentString))
					|| (fromType == 7 && !countryCode.equals(old_countryCode))) {
				keyList.add((String) buildPrivacyBean(0));
				if (fromType == 7
						&& !InfoMethod.isValidPhoneNumber(countryCode, data)) {
					UIUtils.showToast("请输入正确的手机号码！");
					return;
				}
				sms_share = countryCodePrefix();
				// For kind 7 with code 852 and number 12345678 the sent value is "852 12345678";
				// with code 86 it is just the number.
				valueList.add(sms_share + data);
				new InfoMethod().editCardFields(this, this, keyList, valueList);
			}
			Intent intent = new Intent();
			// The result carries the prefixed value and the chosen level whether or not anything
			// was sent.
			intent.putExtra("data", countryCodePrefix() + data).putExtra("privacy",
					envelopeStatus);
			setResult(RESULT_OK, intent);
			// A changed level is submitted as a PrivacyBean that sets only this field,
			// round-tripped through Gson into a PrivacyBean. The level is also stored locally so
			// reopening shows it, and this branch does not finish the screen.
			if (envelopeStatus != editType) {
				new PrivacyMethod().submitSettings(this, this,
						GsonUtils.fromJson(GsonUtils.toJson(buildPrivacyBean(1)),
								PrivacyBean.class), true);
				SharePrefrenceUtil.put(this, titleString + deviceId,
						envelopeStatus);
			} else {
				finish();
			}

			break;
		}
	}

	// type 0 returns the field key, any other type a PrivacyBean carrying the chosen privacy level
	private Object buildPrivacyBean(int type) {
		// The kind selects the field, e.g. kind 7 gives the key othermobile for type 0 and sets
		// othermobile to envelopeStatus for any other type.
		Object obj = new PrivacyBean();
		switch (fromType) {
		case 0:
			if (type == 0) {
				obj = "cpaddress";
			} else {
				((PrivacyBean) obj).cpaddress = envelopeStatus;
			}
			break;
		case 1:
			if (type == 0) {
				obj = "cpwebsite";
			} else {
				((PrivacyBean) obj).cpwebsite = envelopeStatus;
			}
			break;
		case 2:
			if (type == 0) {
				obj = "cpemail";
			} else {
				((PrivacyBean) obj).cpemail = envelopeStatus;
			}
			break;
		case 3:
			if (type == 0) {
				obj = "tel";
			} else {
				((PrivacyBean) obj).tel = envelopeStatus;
			}
			break;
		case 4:
			if (type == 0) {
				obj = "fax";
			} else {
				((PrivacyBean) obj).fax = envelopeStatus;
			}
			break;
		case 5:
			if (type == 0) {
				obj = "qq";
			} else {
				((PrivacyBean) obj).qq = envelopeStatus;
			}
			break;
		case 6:
			if (type == 0) {
				obj = "email";
			} else {
				((PrivacyBean) obj).email = envelopeStatus;
			}
			break;
		case 7:
			if (type == 0) {
				obj = "othermobile";
			} else {
				((PrivacyBean) obj).othermobile = envelopeStatus;
			}
			break;
		case 8:
			if (type == 0) {
				obj = "wxnumber";
			} else {
				((PrivacyBean) obj).wxnumber = envelopeStatus;
			}
			break;
		case 9:
			if (type == 0) {
				obj = "weibo";
			} else {
				((PrivacyBean) obj).weibo = envelopeStatus;
			}
			break;
		case 10:
			if (type == 0) {
				obj = "address";
			} else {
				((PrivacyBean) obj).address = envelopeStatus;
			}
			break;
		case 99:
			if (type == 0) {
				obj = "learning_experience";
			} else {
				((PrivacyBean) obj).learning_experience = envelopeStatus;
			}
			break;
		case 100:
			if (type == 0) {
				obj = "career";
			} else {
				((PrivacyBean) obj).career = envelopeStatus;
			}
			break;
		}
		return obj;
	}

	// country code prefix for non-domestic mobile numbers
	private String countryCodePrefix() {
		if (fromType == 7 && !countryCode.equals("86")) {
			return countryCode + " ";
		} else {
			return "";
		}
	}
}
