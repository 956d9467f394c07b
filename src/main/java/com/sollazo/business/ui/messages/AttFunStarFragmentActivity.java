/*
 * Three-tab pager screen: tapping a tab moves the pager, and swiping the pager updates which tab
 * looks selected. The views in tabs are ordered to match pager positions 0 to 2.
 */
package com.sollazo.business.ui.messages;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.AttFunStarFragAdapter;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * 通讯录：手机联系人、我的关注、星标好友三个标签页；"from" 为打开时的标签
 */
public class AttFunStarFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView[] tabs;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_att_fun_star);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_att_fun_star);
		viewPager.setAdapter(new AttFunStarFragAdapter(this));
		tabs = new TextView[]{(TextView) findViewById(R.id.tab_contacts),
				(TextView) findViewById(R.id.tab_attentions), (TextView) findViewById(R.id.tab_stars)};
	}

	@Override
	protected void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Keeps the tab highlight in step with swipes.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The "from" index, 0 by default, is applied without animation. selectTab is called
		// directly because moving to the page already shown, such as 0, does not fire
		// onPageSelected.
		int from = getIntent().getIntExtra("from", 0);
		viewPager.setCurrentItem(from, false);
		selectTab(from);
	}

	private void selectTab(int position) {
		// Only the tab at position is selected; a position outside 0..2 leaves every tab
		// deselected.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.tab_contacts:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tab_attentions:
				viewPager.setCurrentItem(1);
				break;
			case R.id.tab_stars:
				viewPager.setCurrentItem(2);
				break;
		}
	}
}
