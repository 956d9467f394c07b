/*
 * Shows the sold-orders screen in the same my_order_list layout: four pages in a ViewPager under
 * four radio tabs with indicator views. initData sets the layout and reads the user id and
 * starting tab from the intent, and initView uses both to wire the pager, adapter and tabs before
 * selecting the starting tab. Tabs and pager keep each other in step. Checking a tab calls
 * selectTab, which recolours the tabs and moves the pager, while a swipe reaches onPageSelected,
 * which checks the matching radio button.
 */
package com.sollazo.business.ui.mine;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

public class MySaleOrderListActivity extends BaseActivity implements
		OnPageChangeListener, OnClickListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	/**
	 * Slot i in both arrays belongs to page i, and the adapter fixes the page count at four.
	 */
	private RadioButton[] radioButtons = new RadioButton[4];
	private View[] indicators = new View[4];
	private int tabIndex = 0;// fragment索引
	private FragmentManager fragmentManager;
	/**
	 * Package-visible so the adapter can pass it to each page as "uid".
	 */
	String uid;

	@Override
	protected void initData() {
		this.setContentView(R.layout.my_order_list);
		uid = getIntent().getStringExtra("uid");
		// "tag" names the first page to show and is 0 if missing; a value outside 0 to 3 is
		// dropped by selectTab, so page 0 stays with no tab highlighted.
		tabIndex = getIntent().getIntExtra("tag", 0);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_menu2).setVisibility(View.VISIBLE);
		findViewById(R.id.img_menu2).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_returntitle)).setText("我出售的订单");
		viewPager = (ViewPager) this.findViewById(R.id.myviewPage);
		fragmentManager = this.getSupportFragmentManager();
		viewPager.setOnPageChangeListener(this);
		// The adapter must be in place before selectTab, because setCurrentItem needs pages to
		// move to.
		adapter = new MySaleOrderListActivity$MyAdapter(this, fragmentManager);
		viewPager.setAdapter(adapter);
		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		radioButtons[0] = (RadioButton) this.findViewById(R.id.tab_home);
		radioButtons[1] = (RadioButton) this.findViewById(R.id.tab_square);
		radioButtons[2] = (RadioButton) this.findViewById(R.id.tab_sos);
		radioButtons[3] = (RadioButton) this.findViewById(R.id.tab_mine);
		indicators[0] = this.findViewById(R.id.tab_home_indicator);
		indicators[1] = this.findViewById(R.id.tab_square_indicator);
		indicators[2] = this.findViewById(R.id.tab_sos_indicator);
		indicators[3] = this.findViewById(R.id.tab_mine_indicator);
		radioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
		// Starting at tab 3 moves the pager, which calls onPageSelected(3); that checks tab_mine,
		// whose listener calls selectTab(3) once more, and since page 3 is already current nothing
		// further fires.
		selectTab(tabIndex);
	}

	/*
	 * 改变Tab强调状态
	 */
	void selectTab(int tab) {
		if (tab < 0 || tab >= 4)
			return;
		for (int i = 0; i < 4; i++) {
			if (i == tab) {
				radioButtons[i].setTextColor(getResources().getColor(
						R.color.main_blue));
				indicators[i].setBackgroundColor(getResources().getColor(
						R.color.main_blue));
			} else {
				radioButtons[i].setTextColor(getResources().getColor(
						R.color.text_black));
				indicators[i].setBackgroundColor(getResources().getColor(
						R.color.write));
			}
		}
		viewPager.setCurrentItem(tab);
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu2:
			// The img_menu2 button serves as back and finishes this screen.
			this.finish();
			break;
		default:
			break;
		}
	}

	// 主界面的适配器
	private MySaleOrderListActivity$MyAdapter adapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A swipe is turned into a radio check, so the listener in TabCheckedListener
		// recolours the tabs.
		switch (position) {
		case 0:
			radioGroup.check(R.id.tab_home);
			break;
		case 1:
			radioGroup.check(R.id.tab_square);
			break;
		case 2:
			radioGroup.check(R.id.tab_sos);
			break;
		case 3:
			radioGroup.check(R.id.tab_mine);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private static class TabCheckedListener implements RadioGroup.OnCheckedChangeListener
	{
		final MySaleOrderListActivity activity;

		TabCheckedListener(MySaleOrderListActivity activity)
		{
			this.activity = activity;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch (checkedId)
			{
			case R.id.tab_home:
				this.activity.selectTab(0);
				break;
			case R.id.tab_square:
				this.activity.selectTab(1);
				break;
			case R.id.tab_sos:
				this.activity.selectTab(2);
				break;
			case R.id.tab_mine:
				// Any other id falls through without changing the tabs.
				this.activity.selectTab(3);
			}
		}
	}
}
