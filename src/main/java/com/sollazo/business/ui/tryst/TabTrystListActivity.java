package com.sollazo.business.ui.tryst;

import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.lazyviewpager.LazyViewPager;
import com.sollazo.business.widget.viewpagerindicator.TabPagerIndicator;
import com.sollazo.business.widget.viewpagerindicator.TabPagerIndicator.OnTabChangedListener;

import java.util.HashMap;
import java.util.List;

public class TabTrystListActivity extends BaseActivity implements OnPageChangeListener, OnTabChangedListener {
	TabPagerIndicator tabIndicator;
	LazyViewPager viewPager;
	private TabTrystListActivity$TabPagerAdapter pagerAdapter;
	int tabType = 0;
	private Handler handler = new Handler();

	// package-private so that the request callback can reach it
	void populateTabs(List<String> list) {
		tabIndicator.setTitles(list);
		pagerAdapter = new TabTrystListActivity$TabPagerAdapter(this, getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);

		int position = list.indexOf(getIntent().getStringExtra("tag"));
		if (position < 0) {
			position = 0;
		}
		// Runs on the main thread 100 ms after setAdapter returns. It moves the indicator and the
		// pager together.
		handler.postDelayed(new TabTrystListActivity$1(this, position), 100);
	}

	private void onSmsShare() {
		RequestVo rv = new RequestVo();
		// Type 0 loads categories and any other value loads tags. The response callback also uses
		// tabType to decide on the leading tab.
		if (tabType == 0) {
			rv.requestUrl = URLs.feedBase + "feed/skill/category";
		} else {
			rv.requestUrl = URLs.feedBase + "feed/skill/tag";
		}
		HashMap<String, Object> map = new HashMap<>();
		// deviceId and channelId come from BaseActivity and are sent as uid and apptoken.
		map.put("uid", deviceId);
		map.put("apptoken", channelId);
		map.put("client_info", RequestVo.getClientInfos());
		rv.requestDataMap = map;

		requestData(rv, new TabTrystListActivity$2(this));
	}

	@Override
	protected void initData() {
		this.setContentView(R.layout.activity_tryst_list);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		tabIndicator.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabChanged(int index, boolean isClick) {
		// Only user clicks move the pager. Indicator updates made from onPageSelected therefore do
		// not feed back into it.
		if (isClick)
			viewPager.setCurrentItem(index);
	}

	@Override
	protected void initView() {
		tabIndicator = (TabPagerIndicator) this.findViewById(R.id.slide_indicator);
		tabIndicator.setOnTabChangedListener(this);
		viewPager = (LazyViewPager) this.findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void initListener() {
		if (getIntent() != null)
			tabType = getIntent().getIntExtra("type", 0);
		onSmsShare();
	}

	@Override
	protected String getTitleText() {
		return "全部技能";
	}
}
