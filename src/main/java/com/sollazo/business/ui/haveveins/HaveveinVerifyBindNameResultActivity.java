/*
 * Real-name result screen with the same flow as the mobile-binding result. processLogic splits
 * _mValue into two percentage strings and writes a styled points message and a styled description
 * into the first two text views. The third text view opens the user's super card and finishes. The
 * description text comes from the real-name string resource, and the layout is the name-result
 * one.
 */
package com.sollazo.business.ui.haveveins;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;

/**
 * 猎芯卡实名认证结果页面
 */
public class HaveveinVerifyBindNameResultActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 可信度−需要获取
	 */
	public String _mReliability = "1100";
	/**
	 * 百分比
	 */
	public String _mPercentage = "100%";
	/**
	 * 接受值,可信度可百分比用分隔符分割(15|75)
	 */
	public String _mValue = "15|75";
	
	/**
	 * Set in findViewById: the first shows the points message, the second the description, and the
	 * third opens the card.
	 */
	public TextView _mV_m_result_tittle_tv_01;
	public TextView _mV_m_result_tittle_tv_02;
	public TextView _mV_m_result_tittle_tv_03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs _mV_m_result_tittle_tv_03 to be already set by findViewById; if it is still null,
		// this throws a NullPointerException.
		initOnClickListener();
	}
	
	/**
	 * 绑定事件
	 */
	private void initOnClickListener() {
		_mV_m_result_tittle_tv_03.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 看名片
		case R.id.v_m_result_tittle_tv_03: 
			// Opens the card for the logged-in user's uid, then finish removes this screen, so
			// going back skips it.
			UIHelper.openSuperCard(context, appContext.getLoginInfo().getUid());
			finish();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevin_verify_bind_name_result);
	}

	@Override
	protected void processLogic() {
		// Replaces the initial "1100" and "100%" before anything is shown: splitting "15|75" at
		// its first '|' gives "15%" and "75%". A value without '|' makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		_mReliability = _mValue.substring(0 , _mValue.indexOf("|")) + "%";
		_mPercentage = _mValue.substring(_mValue.indexOf("|") + 1) + "%";
		
		String textIntegral = getResources().getString(R.string.havevein_v_m_get_integral);
		textIntegral = String.format(textIntegral, "+5");
		// The returned pair gives the span's start and end for "+5" within the formatted text.
		final int[] v_m_integral_prame = StringUtils.getStringIndex(textIntegral, "+5");
		Spannable v_m_result_tittle_tv_01_storage = new SpannableStringBuilder(textIntegral);
		v_m_result_tittle_tv_01_storage.setSpan(
				new URLSpan(textIntegral) {
					@Override
					public void onClick(View widget) {}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getResources().getColor(R.color.v_m_orange));
						ds.setTypeface(Typeface.DEFAULT_BOLD);
						// setTextSize on TextPaint is in pixels, so the "+5" part draws at 90 px
						// whatever the density, larger than the surrounding text.
						ds.setTextSize(90);
						ds.setUnderlineText(false);
					}
				}, v_m_integral_prame[0], v_m_integral_prame[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		_mV_m_result_tittle_tv_01.setText(v_m_result_tittle_tv_01_storage);
		
		String textDescription = getResources().getString(R.string.havevein_v_n_real_name_description);
		// Reliability is the first format argument and percentage the second, the order in which
		// both are then located and highlighted.
		textDescription = String.format(textDescription, _mReliability, _mPercentage);
		int[] v_m_integral_prame_ins = StringUtils.getStringIndex(textDescription, _mReliability);
		int[] v_m_integral_prame_ins_percentage = StringUtils.getStringIndex(textDescription, _mPercentage);
		
		Spannable v_m_result_tittle_tv_02_storage = new SpannableStringBuilder(textDescription);
		v_m_result_tittle_tv_02_storage.setSpan(
				new URLSpan(textDescription) {
					@Override
					public void onClick(View widget) {}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getResources().getColor(R.color.v_m_orange));
						ds.setTypeface(Typeface.DEFAULT_BOLD);
						ds.setTextSize(20);
						ds.setUnderlineText(false);
					}
				}, v_m_integral_prame_ins[0], v_m_integral_prame_ins[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Styles the percentage range like the reliability range, orange and bold at 20 px; the
		// empty onClick makes it not tappable.
		v_m_result_tittle_tv_02_storage.setSpan(
				new URLSpan(textDescription) {
					@Override
					public void onClick(View widget) {}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getResources().getColor(R.color.v_m_orange));
						ds.setTypeface(Typeface.DEFAULT_BOLD);
						ds.setTextSize(20);
						ds.setUnderlineText(false);
					}
				}, v_m_integral_prame_ins_percentage[0], v_m_integral_prame_ins_percentage[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		_mV_m_result_tittle_tv_02.setText(v_m_result_tittle_tv_02_storage);
	}

	@Override
	protected void findViewById() {
		_mV_m_result_tittle_tv_01 = (TextView) findViewById(R.id.v_m_result_tittle_tv_01);
		_mV_m_result_tittle_tv_02 = (TextView) findViewById(R.id.v_m_result_tittle_tv_02);
		_mV_m_result_tittle_tv_03 = (TextView) findViewById(R.id.v_m_result_tittle_tv_03);
	}
	
}
