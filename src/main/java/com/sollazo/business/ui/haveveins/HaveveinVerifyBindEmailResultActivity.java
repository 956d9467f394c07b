/*
 * Shows a result screen whose message has "+5" inserted and drawn enlarged in bold orange. Its
 * second text opens the logged-in user's own super card and closes this screen. processLogic
 * builds and styles the message; onClick handles the second text.
 */
package com.sollazo.business.ui.haveveins;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

/**
 * 获取验证码成功/失败---邮箱
 */
public class HaveveinVerifyBindEmailResultActivity extends BaseActivity implements View.OnClickListener {

	public TextView _mV_e_result_tittle_tv_01;
	public TextView _mV_e_result_tittle_tv_02;
	public java.lang.String _mReliability = "";
	public java.lang.String _mPercentage = "";
	public java.lang.String _mValue = "15|75";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_02 is set in findViewById, so this call must run after that lookup.
		initOnClickListener();
	}
	
	private void initOnClickListener() {
		_mV_e_result_tittle_tv_02.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_e_result_tittle_tv_02://查看自己名片点击进入查看该用户自己的资料和相关的动态
			UIHelper.openSuperCard(context, appContext.getLoginInfo().getUid());
			finish();
			break;
		}
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevin_verify_bind_email_result);
	}

	@Override
	protected void processLogic() {
		
		// Splits _mValue at the first "|": with "15|75" this gives "15%" before it and "75%" after
		// it.
		_mReliability = _mValue.substring(0, _mValue.indexOf("|"));
		_mReliability = _mReliability + "%";
		_mPercentage = _mValue.substring(_mValue.indexOf("|")+1);
		_mPercentage = _mPercentage + "%";
		
		java.lang.String str = getResources().getString(R.string.havevein_v_m_get_integral);
		// The "+5" is formatted into the resource string and then located again, so the two
		// indexes returned bound the span.
		str = java.lang.String.format(str, "+5");
		int[] idnnex = StringUtils.getStringIndex(str, "+5");
		
		LogUtils.d("ddddd", idnnex[0]+","+idnnex[1]);
		Spannable spss = new SpannableStringBuilder(str);
		// The URLSpan subclass is used only for its drawing hook: updateDrawState paints the range
		// orange and bold, at text size 90, with no underline.
		spss.setSpan(new URLSpan(str) {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.v_m_orange));
				ds.setTypeface(Typeface.DEFAULT_BOLD);
				ds.setTextSize(90);
				ds.setUnderlineText(false);
			}
		}, idnnex[0], idnnex[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The styled text goes only into the first text view; the second keeps its layout text and
		// serves as the click target.
		_mV_e_result_tittle_tv_01.setText(spss);
	}

	@Override
	protected void findViewById() {
		_mV_e_result_tittle_tv_01 = (TextView) findViewById(R.id.v_e_result_tittle_tv_01);
		_mV_e_result_tittle_tv_02 = (TextView) findViewById(R.id.v_e_result_tittle_tv_02);
	}
	
}
