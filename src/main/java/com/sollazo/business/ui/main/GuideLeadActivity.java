/*
 * Onboarding screen showing four guide pages in a ViewPager through GuideViewPagerAdapter, with
 * two buttons that open LoginActivity. The "islogin" extra is 0 for quick login and 1 for
 * register. An optional "message" intent extra is shown in an alert whose confirm button does
 * nothing more. The selected page index is recorded in currentPosition as the pager moves.
 */
package com.sollazo.business.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.GuideViewPagerAdapter;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideLeadActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

	private ViewPager viewPager;
	private List<View> views;
	private int currentPosition;
	private ImageView indicator;
	private GuideViewPagerAdapter adapter;

	@Override
	protected void initData() {
		// The layout is set here, so the findViewById lookups in initView need this to have run
		// first.
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);

		views = new ArrayList<View>();

		// Pages are inflated without a parent; the adapter receives them in this order, which
		// fixes the page order.
		views.add(inflater.inflate(R.layout.layout_guide_pager_one, null));
		views.add(inflater.inflate(R.layout.layout_guide_pager_two, null));
		views.add(inflater.inflate(R.layout.layout_guide_pager_three, null));
		views.add(inflater.inflate(R.layout.layout_guide_pager_four, null));

		adapter = new GuideViewPagerAdapter(views, this);
		viewPager = (ViewPager) findViewById(R.id.guide_vp_container);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);

		indicator = (ImageView) findViewById(R.id.guide_iv_indicator);
		findViewById(R.id.btn_login_quicklogin).setOnClickListener(this);
		findViewById(R.id.btn_login_register).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		String message = getIntent().getStringExtra("message");
		if (StringUtils.isNotEmpty(message))
			MyDialog.showAlertDialog(this, message, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves each touch to the pager's own swipe handling.
		return false;
	}

	@Override
	public void onClick(View view) {
		// Any other view id keeps the value 0, the quick-login mode.
		int tag = 0;
		switch (view.getId()) {
		case R.id.btn_login_quicklogin:
			tag = 0;
			break;
		case R.id.btn_login_register:
			tag = 1;
			break;
		}
		startActivity(new Intent(this, LoginActivity.class).putExtra("islogin", tag));
	}

}
