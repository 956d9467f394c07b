/*
 * Shows one of two privacy pages, chosen by the "tag" extra: 0 for group invitations, or 1 (also
 * reached through tag 3) for the "around" settings with its contact rows. initData fixes the page
 * type, and initView shows only that page's section and, for page 1, fills contactItems in a fixed
 * order. Each onResume fetches the settings; the callback stores them and calls showSettings,
 * which checks the matching radio buttons, then attaches the change listener and, on page 1,
 * redraws the contact rows. A radio change updates the page's PrivacyBean and submits it through
 * PrivacyMethod.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;

public class MinePrivacyActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup inviteGroup;
	private RadioGroup msgLimitGroup;
	private LinearLayout qqItem;
	private LinearLayout emailItem;
	private LinearLayout mobileItem;
	private LinearLayout wechatItem;
	private LinearLayout weiboItem;
	private LinearLayout addressItem;
	private LinearLayout websiteItem;
	private LinearLayout cpEmailItem;
	private LinearLayout telItem;
	private LinearLayout faxItem;

	/**
	 * 0 is the invitation page and 1 the around page. The settings callback reads it to decide
	 * which bean to fill.
	 */
	int pageType = 0;
	/**
	 * Set to 3 when the page was opened with tag 3, and 0 otherwise.
	 */
	private int subType = 0;
	/**
	 * Filled by initView in the order address, website, company email, tel, fax, qq, email,
	 * mobile, wechat, weibo. This order must match the switch in refreshContactItems, and the
	 * index also travels in each row's tag.
	 */
	private LinearLayout[] contactItems = new LinearLayout[10];
	PrivacyBean inviteSettings = new PrivacyBean();
	PrivacyBean aroundSettings = new PrivacyBean();

	/**
	 * A privacy value of 0 shows the "except" icon and 4 shows the "visible" icon. Every other
	 * value, including 1 to 3, shows the audit icon, and each branch overwrites the initial resId.
	 */
	private void setPrivacyIcon(ImageView image, int privacyType) {
		int resId = R.drawable.peopleandwebsite_audit;
		switch (privacyType) {
		case 0:
			resId = R.drawable.peopleandwebsite_audit_except;
			break;
		case 1:
		case 2:
		case 3:
		default:
			resId = R.drawable.peopleandwebsite_audit;
			break;
		case 4:
			resId = R.drawable.peopleandwebsite_visible;
			break;
		}
		image.setBackgroundResource(resId);
	}

	/**
	 * On the first call the listener is attached only after the radio button is checked, so the
	 * initial check does not submit anything.
	 */
	final void showSettings() {
		if (pageType == 0) {
			if (inviteSettings != null) {
				switch (inviteSettings.invite_join_group) {
				case 0:
					inviteGroup.check(R.id.invite_group_none);
					break;
				case 1:
					inviteGroup.check(R.id.invite_group_auth);
					break;
				case 2:
					inviteGroup.check(R.id.invite_group_all);
					break;

				default:
					break;
				}
			} else {
				// A null bean is replaced by a fresh one, so a later radio change always has
				// somewhere to write.
				inviteSettings = new PrivacyBean();
			}
			inviteGroup.setOnCheckedChangeListener(this);
		} else if (pageType == 1) {
			if (aroundSettings != null) {
				// Stores show_search_around in shared preferences under deviceId followed by
				// "pref_mine_around_newtag".
				FileUtils.SharePrefrenceUtil.put(this, deviceId
						+ "pref_mine_around_newtag",
						aroundSettings.show_search_around);
				// Only the values 0 and 2 select a button; any other value leaves the group as it
				// was.
				switch (aroundSettings.send_msg_limit) {
				case 0:
					msgLimitGroup.check(R.id.around_msg_recv);
					break;
				case 2:
					msgLimitGroup.check(R.id.around_msg_prevent);
					break;

				default:
					break;
				}
				refreshContactItems();
			} else {
				// The fallback allows messages (0), shows the user in search (1) and allows
				// viewing contacts (1). The contact rows are not redrawn on this path.
				aroundSettings = new PrivacyBean();
				aroundSettings.send_msg_limit = 0;
				aroundSettings.show_search_around = 1;
				aroundSettings.view_personal_contact = 1;
			}
			msgLimitGroup.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Requests "generalget", using the token and uid from StringUtils rather than the inherited
	 * fields.
	 */
	private void loadPrivacySettings() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "generalget";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", StringUtils.getAppToken(this));
		params.put("uid", StringUtils.getUid(this));
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		requestData(requestVo, new MinePrivacyActivity$PrivacySettingsCallback(this));
	}

	/**
	 * For each row, child 0 is the title TextView and child 2 the privacy icon. The text comes
	 * from SuperCardController's first result, and the privacy value comes from aroundSettings. A
	 * null privacy value becomes 1 and a null text becomes "". The tag stores text last, so
	 * ContactItemClickListener's split keeps any commas it contains.
	 */
	private void refreshContactItems() {
		if (pageType == 1) {
			SuperCardFirstResult firstResult = SuperCardController.getInstance().getFirstResult(this);

			for (int i = 0; i < contactItems.length; i++) {
				LinearLayout item = contactItems[i];
				if (item != null) {
					ImageView privacyIcon = (ImageView) item.getChildAt(2);
					TextView titleView = (TextView) item.getChildAt(0);

					// 1 is also the fallback when the index matches no case.
					Integer privacyType = 1;
					String text = "";
					String title = titleView.getText().toString().trim();
					switch (i) {
					case 0:
						text = firstResult.cpaddress;
						privacyType = aroundSettings.cpaddress;
						break;
					case 1:
						text = firstResult.cpwebsite;
						privacyType = aroundSettings.cpwebsite;
						break;
					case 2:
						text = firstResult.cpemail;
						privacyType = aroundSettings.cpemail;
						break;
					case 3:
						text = firstResult.tel;
						privacyType = aroundSettings.tel;
						break;
					case 4:
						text = firstResult.fax;
						privacyType = aroundSettings.fax;
						break;
					case 5:
						text = firstResult.qq;
						privacyType = aroundSettings.qq;
						break;
					case 6:
						text = firstResult.email;
						privacyType = aroundSettings.email;
						break;

					case 7:
						text = firstResult.othermobile;
						privacyType = aroundSettings.othermobile;
						break;
					case 8:
						text = firstResult.wxnumber;
						privacyType = aroundSettings.wxnumber;
						break;
					case 9:
						text = firstResult.weibo;
						privacyType = aroundSettings.weibo;
						break;
					default:
						break;
					}
					if (privacyType == null)
						privacyType = 1;
					if (title == null)
						title = "";
					if (text == null)
						text = "";

					setPrivacyIcon(privacyIcon, privacyType.intValue());
					// tag format: index,privacy,title,text
					item.setTag(i + "," + privacyType + "," + title + ","
							+ text);
					item.setOnClickListener(new MinePrivacyActivity$ContactItemClickListener(this));
				}
			}
		}
	}

	@Override
	protected void initData() {
		// Tag 3 opens the same around page as tag 1, with subType marking it.
		setContentView(R.layout.activity_mine_receive_flower);
		pageType = getIntent().getIntExtra("tag", 0);
		if (pageType == 3) {
			pageType = 1;
			subType = 3;
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.qq_back).setVisibility(View.VISIBLE);
		findViewById(R.id.qq_back).setOnClickListener(this);
		if (pageType == 0) {
			inviteGroup = (RadioGroup) findViewById(R.id.setting_invite_group);
			inviteGroup.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.head_text)).setText(getString(
					R.string.setting_invite_group).trim());
		} else if (pageType == 1) {
			findViewById(R.id.setting_around).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.head_text)).setText(getString(
					R.string.setting_around).trim());
			msgLimitGroup = (RadioGroup) findViewById(R.id.setting_around_msg);
			findViewById(R.id.around_search_friend_from).setOnClickListener(
					this);
			qqItem = (LinearLayout) findViewById(R.id.around_qq);
			emailItem = (LinearLayout) findViewById(R.id.around_email);
			mobileItem = (LinearLayout) findViewById(R.id.around_mobile);
			wechatItem = (LinearLayout) findViewById(R.id.around_wechat);
			weiboItem = (LinearLayout) findViewById(R.id.around_weibo);
			addressItem = (LinearLayout) findViewById(R.id.around_address);
			websiteItem = (LinearLayout) findViewById(R.id.around_website);
			cpEmailItem = (LinearLayout) findViewById(R.id.around_company_email);
			telItem = (LinearLayout) findViewById(R.id.around_tel);
			faxItem = (LinearLayout) findViewById(R.id.around_fax);

			contactItems[0] = addressItem;
			contactItems[1] = websiteItem;
			contactItems[2] = cpEmailItem;
			contactItems[3] = telItem;
			contactItems[4] = faxItem;
			contactItems[5] = qqItem;
			contactItems[6] = emailItem;
			contactItems[7] = mobileItem;
			contactItems[8] = wechatItem;
			contactItems[9] = weiboItem;
		}
	}

	@Override
	protected void initListener() {
	}

	/**
	 * An invitation change is submitted at once from inside its case. An around change only
	 * updates send_msg_limit, and the pageType check after the switch submits it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.setting_invite_group:
			switch (checkedId) {
			case R.id.invite_group_none:
				inviteSettings.invite_join_group = 0;
				break;
			case R.id.invite_group_auth:
				inviteSettings.invite_join_group = 1;
				break;
			case R.id.invite_group_all:
				inviteSettings.invite_join_group = 2;
				break;

			default:
				break;
			}
			new PrivacyMethod().submitSettings(this, this, inviteSettings, false);
			break;
		case R.id.setting_around_msg:
			switch (checkedId) {
			case R.id.around_msg_recv:
				aroundSettings.send_msg_limit = 0;
				break;
			case R.id.around_msg_prevent:
				aroundSettings.send_msg_limit = 2;
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		if (pageType == 1) {
			new PrivacyMethod().submitSettings(this, this, aroundSettings, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_back:
			finish();
			break;
		case R.id.around_search_friend_from:
			// Opens MinePeopleListActivity with tag 4, which maps to its BlackList request.
			startActivity(new Intent(this, MinePeopleListActivity.class)
					.putExtra("tag", 4));
			break;
		default:
			break;
		}
	}

	/**
	 * Settings are fetched again every time the page comes back to the front, so changes made
	 * elsewhere, such as in the contact editor, show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadPrivacySettings();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
