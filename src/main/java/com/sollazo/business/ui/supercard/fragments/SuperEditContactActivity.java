/*
 * Shows a business card's contact fields, parsed from the JSON in the "data" argument, next to
 * per-field privacy icons fetched from the "generalget" endpoint each time the fragment resumes.
 * Tapping a row opens EditContacItemActivity with a type code (0 to 10), the row's label and text,
 * and its privacy tag, using request code 60 plus that type. onActivityResult maps the code back
 * to one field, writes the new text into firstResult and the privacy into privacyBean, then
 * redraws that text and every icon. Clicks are refused with a toast until both firstResult and
 * privacyBean are non-null.
 */
package com.sollazo.business.ui.supercard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.PrivacyStatusResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditContacItemActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

/**
 * 联系方式
 * 
 */
public class SuperEditContactActivity extends BaseFragment implements
		OnClickListener {

	/**
	 * Edited in place by onActivityResult, so it holds the values currently shown rather than the
	 * original argument.
	 */
	private SuperCardFirstResult firstResult;// 首页数据
	private TextView websiteView, cpAddressView, cpEmailView, telView,
			faxView, qqView, emailView, otherMobileView, tipView, wxView,
			weiboView, addressView;
	private String titleBuffer = "", textBuffer = "";
	private SuperEditInfo editInfo = new SuperEditInfo();
	private View rootView;
	/**
	 * Stays null until the first loadPrivacy callback, which blocks editing in onClick until then.
	 */
	PrivacyBean privacyBean;

	/**
	 * 设置当前隐私状态
	 * 
	 * @param view
	 * @param privacy
	 */
	private void setPrivacyIcon(ImageView view, Integer privacy) {
		// Null, and any value other than 0 or 4, falls back to the unlock icon.
		int rId = R.drawable.icon_edit_unlock;
		if (privacy != null) {
			switch (privacy) {
			case 0:
				rId = R.drawable.icon_edit_unpublic;
				break;
			case 4:
				rId = R.drawable.icon_edit_lock;
				break;
			}
		}
		// The raw Integer, possibly null, is kept as the tag because onClick reads it back from
		// the row's third child as the current privacy. For example, privacy 4 gives the lock icon
		// and tag 4.
		view.setTag(privacy);
		view.setBackgroundResource(rId);
	}

	/**
	 * 修改联系方式
	 * 
	 * @param textView
	 * @param value
	 * @param isGravity
	 */
	private void setContactContent(TextView textView, String value,
			boolean isGravity) {
		// isGravity is true only for the other-mobile field, which gets the highlight colour and
		// drives tipView instead of right alignment.
		if (isGravity) {
			textView.setTextColor(getResources().getColor(R.color.super_color));
		}
		textView.setMaxLines(2);
		if (value != null) {
			if (InfoMethod.isValidString(value)) {
				if (isGravity) {
					// A space after the first character gets a "+" prefix, so "86 13800000000" is
					// shown as "+86 13800000000". The stored field keeps the unprefixed text.
					if (value.indexOf(" ") > 0) {
						if (value.indexOf(" ") < value.length()) {
							value = "+" + value;
						}
					}
					tipView.setVisibility(View.GONE);
				}
				textView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
			} else {
				// For other-mobile, an invalid value keeps the current gravity and shows the tip.
				// Other fields are right-aligned.
				if (isGravity) {
					tipView.setVisibility(View.VISIBLE);
				} else {
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.RIGHT);
				}
			}
			textView.setText(value);
		} else {
			// A null value leaves the existing text untouched; only alignment or the tip changes.
			if (!isGravity) {
				textView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
			} else {
				tipView.setVisibility(View.VISIBLE);
			}
		}

	}

	private void setContactContent(TextView textView, String value) {
		setContactContent(textView, value, false);
	}

	/**
	 * 绑定隐私
	 */
	private void bindPrivacy(PrivacyBean b) {
		// Each icon is looked up in rootView on every call, so this needs createView to have run
		// first.
		setPrivacyIcon((ImageView) rootView.findViewById(R.id.address_icon),
				b.cpaddress);
		setPrivacyIcon(
				(ImageView) rootView.findViewById(R.id.contac_website_icon),
				b.cpwebsite);
		setPrivacyIcon(
				(ImageView) rootView.findViewById(R.id.contac_email_icon),
				b.cpemail);
		setPrivacyIcon((ImageView) rootView.findViewById(R.id.tel_icon), b.tel);
		setPrivacyIcon((ImageView) rootView.findViewById(R.id.fax_icon), b.fax);

		setPrivacyIcon((ImageView) rootView.findViewById(R.id.qq_icon), b.qq);
		setPrivacyIcon(
				(ImageView) rootView.findViewById(R.id.contac_email_personal_icon),
				b.email);

		setPrivacyIcon(
				(ImageView) rootView.findViewById(R.id.other_mobile_icon),
				b.othermobile);
		setPrivacyIcon((ImageView) rootView.findViewById(R.id.other_wx_icon),
				b.wxnumber);
		setPrivacyIcon((ImageView) rootView.findViewById(R.id.other_weibo_icon),
				b.weibo);
		setPrivacyIcon(
				(ImageView) rootView.findViewById(R.id.other_address_icon),
				b.address);
	}

	private void loadPrivacy() {
		RequestVo request = new RequestVo();
		request.requestUrl = URLs.tempBase + "generalget";
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("apptoken", this.deviceName);
		maps.put("uid", this.deviceId);
		maps.put("client_info", RequestVo.getClientInfos());
		request.requestDataMap = maps;
		sendRequest(request, new DataCallback<String>() {

			@Override
			public void onResult(String res, boolean flag) {
				// Success is detected by the substring "success":1 in the raw response before any
				// JSON parsing.
				if (res != null && !res.equals("") && res.contains("\"success\":1")) {
					PrivacyStatusResult data = GsonUtils.fromJson(
							res, PrivacyStatusResult.class);
					if (data.options != null) {
						privacyBean = data.options;
						bindPrivacy(data.options);
						return;
					}

				}
				// On failure, or when options is missing, an empty bean is used. This enables
				// clicks with default privacy but leaves the icons unchanged.
				privacyBean = new PrivacyBean();
			}

		});

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_super_contact_edit, null);
		// The card data comes only from the "data" argument. If it does not parse to an object,
		// firstResult stays null and onClick refuses edits.
		firstResult = GsonUtils.fromJson(getArguments()
				.getString("data"), SuperCardFirstResult.class);
		return rootView;
	}

	@Override
	protected void initViews(View root) {
		websiteView = (TextView) root.findViewById(R.id.contac_website_text);
		cpAddressView = (TextView) root.findViewById(R.id.cp_address_text);
		// Limits the width of the company address to about 30 ems.
		cpAddressView.setMaxEms(30);
		cpEmailView = (TextView) root.findViewById(R.id.contac_email_text);
		telView = (TextView) root.findViewById(R.id.contact_tel_text);
		faxView = (TextView) root.findViewById(R.id.contact_fax_text);
		qqView = (TextView) root.findViewById(R.id.contact_qq_text);
		emailView = (TextView) root.findViewById(R.id.contact_email_personal_text);
		otherMobileView = (TextView) root.findViewById(R.id.other_mobile_text);
		tipView = (TextView) root.findViewById(R.id.other_mobile_tip_text);
		wxView = (TextView) root.findViewById(R.id.contact_other_wx_text);
		weiboView = (TextView) root.findViewById(R.id.contact_other_weibo_text);
		addressView = (TextView) root.findViewById(R.id.contact_address_text);
		root.findViewById(R.id.contact_other_mobile).setOnClickListener(this);

		// Only the other-mobile field is bound with isGravity true.
		if (firstResult != null) {
			setContactContent(websiteView, firstResult.cpwebsite);
			setContactContent(cpAddressView, firstResult.cpaddress);
			setContactContent(cpEmailView, firstResult.cpemail);
			setContactContent(telView, firstResult.tel);
			setContactContent(faxView, firstResult.fax);
			setContactContent(qqView, firstResult.qq);
			setContactContent(emailView, firstResult.email);
			setContactContent(otherMobileView, firstResult.othermobile, true);
			setContactContent(wxView, firstResult.wxnumber);
			setContactContent(weiboView, firstResult.weibo);
			setContactContent(addressView, firstResult.address);
		}

	}

	/**
	 * Every row listed here must be a LinearLayout holding label, value and icon, because onClick
	 * reads those three children by index.
	 */
	@Override
	protected void initData() {
		// 地址点击
		rootView.findViewById(R.id.edit_contact_address).setOnClickListener(this);
		// 政企网址点击
		rootView.findViewById(R.id.edit_contact_website_content).setOnClickListener(
				this);
		// 政企邮箱点击
		rootView.findViewById(R.id.edit_contact_email_content).setOnClickListener(
				this);

		rootView.findViewById(R.id.edit_contac_tel_content).setOnClickListener(this);
		rootView.findViewById(R.id.edit_contac_fax_content).setOnClickListener(this);

		rootView.findViewById(R.id.edit_contact_personal_qq_content)
				.setOnClickListener(this);
		rootView.findViewById(R.id.edit_contac_email_personal_content)
				.setOnClickListener(this);
		rootView.findViewById(R.id.contact_other_mobile).setOnClickListener(this);

		rootView.findViewById(R.id.other_weixin_content).setOnClickListener(this);

		rootView.findViewById(R.id.other_weibo_content).setOnClickListener(this);

		rootView.findViewById(R.id.other_address_content).setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits change nothing.
		if (resultCode == Activity.RESULT_OK) {
			String txt = data.getStringExtra("data");
			// Defaults to 0 (the unpublic icon) when the editor returns no privacy.
			int privacy = data.getIntExtra("privacy", 0);
			// Each case is 60 plus the type chosen in onClick. For example, the tel row uses type
			// 3 and so request code 63.
			switch (requestCode) {
			case 60:
				firstResult.cpaddress = txt;
				privacyBean.cpaddress = privacy;
				setContactContent(cpAddressView, firstResult.cpaddress);
				break;
			case 61:
				firstResult.cpwebsite = txt;

				privacyBean.cpwebsite = privacy;
				setContactContent(websiteView, firstResult.cpwebsite);
				break;
			case 62:
				firstResult.cpemail = txt;
				privacyBean.cpemail = privacy;
				setContactContent(cpEmailView, firstResult.cpemail);
				break;
			case 63:
				firstResult.tel = txt;
				privacyBean.tel = privacy;
				setContactContent(telView, firstResult.tel);
				break;
			case 64:
				firstResult.fax = txt;
				privacyBean.fax = privacy;
				setContactContent(faxView, firstResult.fax);
				break;
			case 65:
				firstResult.qq = txt;
				privacyBean.qq = privacy;
				setContactContent(qqView, firstResult.qq);
				break;
			case 66:
				firstResult.email = txt;
				privacyBean.email = privacy;
				setContactContent(emailView, firstResult.email);
				break;
			case 67:
				firstResult.othermobile = txt;
				privacyBean.othermobile = privacy;
				setContactContent(otherMobileView, firstResult.othermobile, true);
				break;
			case 68:
				firstResult.wxnumber = txt;
				privacyBean.wxnumber = privacy;
				setContactContent(wxView, firstResult.wxnumber);
				break;
			case 69:
				firstResult.weibo = txt;
				privacyBean.weibo = privacy;
				setContactContent(weiboView, firstResult.weibo);
				break;
			case 70:
				firstResult.address = txt;
				privacyBean.address = privacy;
				setContactContent(addressView, firstResult.address);
				break;
			}
			// Runs for any OK result, even an unknown request code, and redraws all icons from
			// privacyBean.
			bindPrivacy(privacyBean);
		}
	}

	@Override
	public void onClick(View view) {
		if (firstResult == null || privacyBean == null) {
			UIUtils.showToast("网络异常，暂不能修改");
			return;
		}
		// Type 0 is also the company-address type, so an unlisted view id would open the editor as
		// the address.
		int mType = 0;
		int mPrivacy = 0;
		String mTitle = "", mText = "";
		switch (view.getId()) {
		case R.id.edit_contact_personal_qq_content:
			mType = 5;
			break;
		case R.id.edit_contac_email_personal_content:
			mType = 6;
			break;
		case R.id.contact_other_mobile:
			mType = 7;
			break;
		case R.id.other_weixin_content:
			mType = 8;
			break;
		case R.id.other_weibo_content:
			mType = 9;
			break;
		case R.id.other_address_content:
			mType = 10;
			break;
		case R.id.edit_contact_address:
			mType = 0;
			break;
		case R.id.edit_contact_website_content:
			mType = 1;
			break;
		case R.id.edit_contact_email_content:
			mType = 2;
			break;
		case R.id.edit_contac_tel_content:
			mType = 3;
			break;
		case R.id.edit_contac_fax_content:
			mType = 4;
			break;
		}
		// Assumes the clicked view is a LinearLayout with a label TextView at index 0 and a value
		// TextView at index 1.
		mTitle = ((TextView) ((LinearLayout) view).getChildAt(0)).getText()
				.toString().trim();
		mText = ((TextView) ((LinearLayout) view).getChildAt(1)).getText()
				.toString().trim();
		// A null tag fails to unbox and a wrong type fails the cast. Either way mPrivacy stays 0.
		try {
			mPrivacy = ((Integer) ((LinearLayout) view).getChildAt(2).getTag());
		} catch (Exception e) {
		}
		// Other-mobile sends the stored value rather than the displayed text, which may carry the
		// added "+" prefix.
		if(mType == 7){
			mText = firstResult == null ? "" : firstResult.othermobile;
		}
		// Starts the editor through the host activity. The request code 60 + mType must match a
		// case in onActivityResult for the result to update a field.
		this.hostActivity.startActivityForResult(
				new Intent(this.context, EditContacItemActivity.class)
						.putExtra("from", mType).putExtra("title", mTitle)
						.putExtra("text", mText).putExtra("privacy", mPrivacy),
				60 + mType);

	}

	@Override
	public void onResume() {
		// Privacy is reloaded on every resume, replacing privacyBean, including values changed
		// locally by edits.
		super.onResume();
		loadPrivacy();
	}
}
