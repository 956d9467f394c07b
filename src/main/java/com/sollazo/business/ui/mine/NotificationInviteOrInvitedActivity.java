/*
 * A two-tab screen for invitations received and sent, where a segmented radio group and a
 * ViewPager of fragments from NotificationInviteOrInvitedFragAdapter track each other.
 * findViewById binds the header, radio buttons and pager. initData then fills the texts, checks
 * the received tab and attaches the adapter at page 0, and it needs those bound fields first.
 * initListener wires the back area and links the radio buttons to pages and pages to radio
 * buttons.
 */
package com.sollazo.business.ui.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.NotificationInviteOrInvitedFragAdapter;
import com.sollazo.business.ui.main.BaseFragmentActivity;
import com.sollazo.business.widget.segmentedgroup.SegmentedGroup;

/**
 * 我的邀请或受邀
 * 
 */
public class NotificationInviteOrInvitedActivity extends BaseFragmentActivity implements View.OnClickListener{

	private RelativeLayout _mRelativeLayoutLeft;
	private RadioButton _mRadioInvited,_mRadioInvite;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private SegmentedGroup _mRadiog;
	private ViewPager _mViewPager;
	private TextView _mMain_head_title_text;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_notification_invite_or_invited);
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);

		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);

		_mRadiog = (SegmentedGroup) findViewById(R.id.rg_attention_fans);
		_mRadiog.setTintColor(getResources().getColor(R.color.blue_search_bg));
		_mRadioInvited = (RadioButton) findViewById(R.id.rbNIOIInvited);
		_mRadioInvite = (RadioButton) findViewById(R.id.rbNIOIInvite);
		_mViewPager = (ViewPager) findViewById(R.id.viewpager_pages);

	}



	@Override
	protected void processLogic() {

	}
	protected void initData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.notification_invite_or_invited_title);
		// Checked before the adapter is set, so the received tab and page 0 start out matching.
		_mRadioInvited.setChecked(true); //受邀
		_mRadioInvited.setText(getString(R.string.notification_invite_or_invited_invited));
		_mRadioInvite.setText(getString(R.string.notification_invite_or_invited_invite));
		NotificationInviteOrInvitedFragAdapter _mAttFunStarFragAdapter = new NotificationInviteOrInvitedFragAdapter(this);
		_mViewPager.setAdapter(_mAttFunStarFragAdapter);
		_mViewPager.setCurrentItem(0);
	}

	/**
	 * The two listeners feed each other: choosing a button moves the pager, and selecting a page
	 * checks the matching button, whose listener then asks for the page already shown.
	 */
	protected void initListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
		// 选择框监听
		_mRadiog
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkID) {
						// Only the two known button ids change the page; any other id leaves the
						// pager where it is.
						switch (checkID) {
							case R.id.rbNIOIInvited:
								_mViewPager.setCurrentItem(0);
								break;
							case R.id.rbNIOIInvite:
								_mViewPager.setCurrentItem(1);
								break;
						}
					}
				});


		// 页面切换监听
		_mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(
							int pageId) {

					}

					@Override
					public void onPageScrolled(
							int pageId, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(
							int pageId) {
						// Page 0 maps to the received button and page 1 to the sent button,
						// matching the order used in onCheckedChanged.
						switch (pageId) {
							case 0:
								_mRadioInvited.setChecked(true);
								break;
							case 1:
								_mRadioInvite.setChecked(true);
								break;
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_head_title_ll_left:
				// The left header area closes the screen; no other view registers this listener.
				finish();
				break;
		}
	}
}
