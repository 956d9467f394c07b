/*
 * Edits the company and personal contact fields of a super card. The card is parsed from the
 * "data" extra, then replaced by the cached card file when that file parses, and its values fill
 * the form. On confirm, checkData compares each trimmed field with the card and copies every
 * changed one into both sei and third. Both are then handed to savaChange under the key UID +
 * "editcontact". The two privacy rows pass their current values to setClickPrivacy, and the
 * personal phone is shown read-only, with its row opening MineCountManageActivity.
 */
package com.sollazo.business.ui.supercard;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.MineCountManageActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;

/**
 * 超级名片编辑联系方式
 */
public class SuperEditContactActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText cweb;
	private EditText caddress;
	private EditText cemail;
	private EditText ctel;
	private EditText cfax;
	private EditText qq;
	private EditText email;
	private TextView phone;
	private EditText tencent;
	private String edit = "";

	/**
	 * Full card being edited: set in loadViewLayout, possibly replaced in findViewById, and
	 * updated field by field in checkData so the JSON passed to savaChange matches the form.
	 */
	private SuperCardFirstResult third;

	private String jsonString = "";
	/**
	 * Receives only the fields whose form value differs from the card, so it carries the changes
	 * rather than the whole card.
	 */
	private SuperEditInfo sei = new SuperEditInfo();
	private InfoMethod method = new InfoMethod();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.supercard_edit_lxfs);
		Intent intent = getIntent();
		if (intent != null) {
			String data = intent.getStringExtra("data");
			// If parsing yields null, third stays null here and findViewById may still fill it
			// from the cached file.
			third = GsonUtils.fromJson(data, SuperCardFirstResult.class);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findViewById() {
		// Replaces third, already parsed from the "data" extra, with the cached card file for this
		// UID when that file parses to a card. Every later step reads this value.
		SuperCardFirstResult cached = GsonUtils.fromJson(FileUtils.getSuperCardInfo(this), SuperCardFirstResult.class);
		if (cached != null) {
			third = cached;
		}
		TextView name = (TextView) findViewById(R.id.main_head_title_text);
		name.setText(R.string.super_edit_contact_title);
		Button back = (Button) findViewById(R.id.super_btn_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.super_editlxfs_ok).setOnClickListener(this);

		cweb = (EditText) findViewById(R.id.info_contact_company_web);
		caddress = (EditText) findViewById(R.id.info_contact_company_address);
		cemail = (EditText) findViewById(R.id.info_contact_company_email);
		ctel = (EditText) findViewById(R.id.info_contact_company_phone);
		cfax = (EditText) findViewById(R.id.info_contact_company_fax);
		qq = (EditText) findViewById(R.id.info_contact_person_qq);
		email = (EditText) findViewById(R.id.info_contact_person_email);
		phone = (TextView) findViewById(R.id.info_contact_person_phone);
		tencent = (EditText) findViewById(R.id.info_contact_person_weixin);
		findViewById(R.id.edit_contact_person_phone).setOnClickListener(this);
		// With no card the fields start empty, and superPro and superProPer keep the values they
		// already held.
		if (third != null) {
			// These privacy values are what onClick later passes to setClickPrivacy for the
			// company row (7) and the personal row (8).
			this.superPro = third.privacy_view_company_contact;
			this.superProPer = third.privacy_view_personal_contact;
			
			cweb.setText(third.cpwebsite);
			caddress.setText(third.cpaddress);
			cemail.setText(third.cpemail);
			ctel.setText(third.tel);
			cfax.setText(third.fax);
			qq.setText(third.qq);
			email.setText(third.email);
			phone.setText(third.mobile);
			tencent.setText(third.wxnumber);
		}
		findViewById(R.id.lxfs_com_proset).setOnClickListener(this);
		findViewById(R.id.lxfs_per_proset).setOnClickListener(this);
	}

	/**
	 * Requires third to be non-null, since each comparison reads its fields. Stored values pass
	 * through nullToEmpty before needSubmit compares them, and a field is written to sei and third
	 * only when needSubmit reports a change.
	 */
	private void checkData() {
		String cw, ca, ce, ct, cf, pq, pe, pp, pten;
		cw = cweb.getText().toString().trim();
		ca = caddress.getText().toString().trim();
		ce = cemail.getText().toString().trim();
		ct = ctel.getText().toString().trim();
		cf = cfax.getText().toString().trim();

		pq = qq.getText().toString().trim();
		pe = email.getText().toString().trim();
		pp = phone.getText().toString().trim();
		pten = tencent.getText().toString().trim();
		if (needSubmit(cw, method.nullToEmpty(third.cpwebsite))) {
			sei.cpwebsite = cw;
			third.cpwebsite = cw;
		}
		if (needSubmit(ca, method.nullToEmpty(third.cpaddress))) {
			sei.cpaddress = ca;
			third.cpaddress = ca;
		}
		if (needSubmit(ce, method.nullToEmpty(third.cpemail))) {
			sei.cpemail = ce;
			third.cpemail = ce;
		}
		if (needSubmit(ct, method.nullToEmpty(third.tel))) {
			sei.tel = ct;
			third.tel = ct;
		}
		if (needSubmit(cf, method.nullToEmpty(third.fax))) {
			sei.fax = cf;
			third.fax = cf;
		}
		if (needSubmit(pq, method.nullToEmpty(third.qq))) {
			sei.qq = pq;
			third.qq = pq;
		}
		if (needSubmit(pe, method.nullToEmpty(third.email))) {
			sei.email = pe;
			third.email = pe;
		}
		if (needSubmit(pp, method.nullToEmpty(third.mobile))) {
			sei.mobile = pp;
			third.mobile = pp;
		}
		if (needSubmit(pten, method.nullToEmpty(third.wxnumber))) {
			sei.wxnumber = pten;
			third.wxnumber = pten;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.lxfs_com_proset:
			method.setClickPrivacy(this, this, 7,
					superPro);
			break;
		case R.id.lxfs_per_proset:
			method.setClickPrivacy(this, this, 8,
					superProPer);
			break;
		case R.id.edit_contact_person_phone:
			startActivity(new Intent(this, MineCountManageActivity.class));
			break;
		// The changes are copied into sei and third before saving, and the screen closes whether
		// or not any field changed.
		case R.id.super_editlxfs_ok:
			checkData();
			if (sei != null) {
					new InfoMethod().savaChange(this, this, UID + "editcontact", GsonUtils.toJson(sei),GsonUtils.toJson(third));
			}
			finish();
			break;
		}
	}

	/**
	 * Reports whether a field changed. When both strings pass isValidString, only a differing
	 * value counts: "a.com" against "b.com" gives true, and "a.com" against "a.com" gives false.
	 * When just one passes, the field was added or cleared and true is returned. When neither
	 * passes, false is returned.
	 */
	private boolean needSubmit(String text, String old) {
		boolean submit = false;
		if (method.isValidString(text) && method.isValidString(old)) {
			if (!text.equals(old)) {
				submit = true;
			}
		} else if (method.isValidString(text) || method.isValidString(old)) {
			submit = true;
		}
		return submit;
	}

	/**
	 * Maps a privacy tag to its scope label: 0 is only me, 1 and 4 are everyone, 2 is fans only,
	 * and 3 is the pub_scope_cc string. Any other tag gives an empty string.
	 */
	private String getTexts(int tag, int comFlag) {
		// With comFlag above zero, tag 1 becomes 4 and then 1 again in the next check, and tag 4
		// becomes 1, so either way the everyone label results.
		if (comFlag > 0) {
			if (tag == 1) {
				tag = 4;
			}
			if (tag == 4) {
				tag = 1;
			}
		}
		int id = 0;
		switch (tag) {
		case 0:
			id = R.string.pub_scope_onlyme;
			break;
		case 1:
			id = R.string.pub_scope_everyone;
			break;
		case 2:
			id = R.string.pub_scope_onlyfans;
			break;
		case 3:
			id = R.string.pub_scope_cc;
			break;
		case 4:
			id = R.string.pub_scope_everyone;
			break;
		}
		return id == 0 ? "" : getString(id);
	}
}
