/*
 * Shows a recommendation screen whose two pages, held by a ViewPager, are switched by a two-button
 * segmented control. findViewById binds the header and switch views; onCreate then wires the
 * listeners and fills in the texts and the adapter. The radio group and pager listeners keep each
 * other in step, so the checked button always names the visible page. The back area in the header
 * finishes the activity.
 */
package com.sollazo.business.ui.messages;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.ChatMoreRecommendFragAdapter;
import com.sollazo.business.ui.main.BaseFragmentActivity;
import com.sollazo.business.widget.segmentedgroup.SegmentedGroup;

/**
 * 推荐详情
 */
public class ChatMoreRecommendActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// 封装当前页面UI控件
	private RelativeLayout _mRelativeLayoutLeft;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private ViewPager _mViewPager;
	private SegmentedGroup _mRadiog;
	private RadioButton _mRadioDM;
	private RadioButton _mRadioContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both calls use the fields bound in findViewById, so they rely on those views already
		// being set when super.onCreate returns.
		initListeners();
		initDatas();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_chat_more_recommend);
	}

	@Override
	protected void findViewById() {
		this._mRelativeLayoutLeft = (RelativeLayout) this
				.findViewById(R.id.main_head_title_ll_left);
		this._mMainHeadSupercard = (ImageView) this
				.findViewById(R.id.main_head_supercard);
		this._mMainHeadTitleSupercard = (TextView) this
				.findViewById(R.id.main_head_title_supercard);
		this._mMainHeadSupercard.setVisibility(View.VISIBLE);
		this._mMainHeadTitleSupercard.setVisibility(View.VISIBLE);

		_mRadiog = (SegmentedGroup) findViewById(R.id.sg_switch);
		_mRadiog.setTintColor(this.getResources().getColor(
				R.color.blue_search_bg));
		_mRadioDM = (RadioButton) findViewById(R.id.rb_dm_contact);
		_mRadioContact = (RadioButton) findViewById(R.id.rb_mobile_contact);
		_mViewPager = (ViewPager) this.findViewById(R.id.viewpager_pages);
	}

	@Override
	protected void processLogic() {

	}

	private void initDatas() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);

		// The DM button starts checked to match page 0, the item shown first.
		this._mRadioDM.setChecked(true);
		_mRadioDM.setText(getString(R.string.chat_more_recommend_dm_contact));
		_mRadioContact.setText(getString(R.string.chat_more_recommend_mobile_contact));

		ChatMoreRecommendFragAdapter _mRecommendFragAdapter = new ChatMoreRecommendFragAdapter(
				this);
		_mViewPager.setAdapter(_mRecommendFragAdapter);
		_mViewPager.setCurrentItem(0);
	}

	private void initListeners() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mRadiog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkID) {
				// Button-to-page mapping: rb_dm_contact is page 0 and rb_mobile_contact is page 1.
				// The same pairs appear in onPageSelected below, so a new page needs an entry in
				// both switches.
				switch (checkID) {
				case R.id.rb_dm_contact:
					_mViewPager.setCurrentItem(0);
					break;
				case R.id.rb_mobile_contact:
					_mViewPager.setCurrentItem(1);
					break;
				default:
					break;
				}

			}
		});
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageId) {
				switch (pageId) {
				case 0:
					_mRadioDM.setChecked(true);
					break;
				case 1:
					_mRadioContact.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 根据需求汇总相关点击事件
	 */
	public void onClick(View view) {
		// Only the header's back area is handled; other ids fall through.
		switch (view.getId()) {
		case R.id.main_head_title_ll_left:
			finish();
			break;
		}
	}

}
