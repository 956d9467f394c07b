/*
 * Fetches skill tab titles from the server and shows one lazily created list page per title.
 * initListener reads the tab type and calls loadTabs, which sends the request. LoadTabsCallback
 * parses the reply and calls populateTabs, which builds the indicator and the adapter and then
 * selects the requested tab after a short delay. The page-change and tab-change callbacks keep the
 * indicator and the pager on the same index in both directions.
 */
package com.sollazo.business.ui.tryst;

import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.widget.lazyviewpager.LazyViewPager;
import com.sollazo.business.widget.viewpagerindicator.TabPagerIndicator;
import com.sollazo.business.widget.viewpagerindicator.TabPagerIndicator.OnTabChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTrystListActivity extends BaseActivity implements OnPageChangeListener, OnTabChangedListener {
	TabPagerIndicator tabIndicator;
	LazyViewPager viewPager;
	private TabTrystListActivity$TabPagerAdapter pagerAdapter;
	/**
	 * 0 loads categories and adds a leading all tab; any other value loads tags. The adapter also
	 * passes this value to each fragment.
	 */
	int tabType = 0;
	private Handler handler = new Handler();

	// package-private so that the request callback can reach it
	void populateTabs(List<String> list) {
		tabIndicator.setTitles(list);
		pagerAdapter = new TabTrystListActivity$TabPagerAdapter(this, getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);

		// A missing tag extra or an unknown title gives -1 and falls back to the first tab; for
		// titles [全部, A, B] and tag "B" the position is 2.
		int position = list.indexOf(getIntent().getStringExtra("tag"));
		if (position < 0) {
			position = 0;
		}
		// The selection runs 100 ms later through the handler and moves both the indicator and the
		// pager to the position.
		handler.postDelayed(new SelectTabTask(this, position), 100);
	}

	private void loadTabs() {
		RequestVo rv = new RequestVo();
		if (tabType == 0) {
			rv.requestUrl = URLs.feedBase + "feed/skill/category";
		} else {
			rv.requestUrl = URLs.feedBase + "feed/skill/tag";
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", deviceId);
		map.put("apptoken", channelId);
		map.put("client_info", RequestVo.getClientInfos());
		rv.requestDataMap = map;

		requestData(rv, new LoadTabsCallback(this));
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
		// Only clicked tabs move the pager; calls with isClick false are ignored, so the pager
		// keeps its page.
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
		loadTabs();
	}

	@Override
	protected String getTitleText() {
		return "全部技能";
	}

	private static class SelectTabTask
	    implements Runnable
	{

	     final TabTrystListActivity activity;
	    private final int position;


	    SelectTabTask(TabTrystListActivity tabtrystlistactivity, int i)
	    {
	        activity = tabtrystlistactivity;
	        position = i;
	    }

	    @Override
	    public void run()
	    {
	        activity.tabIndicator.setCurrentItem(position);
	        activity.viewPager.setCurrentItem(position);
	    }
	}

	private static class LoadTabsCallback
	    implements DataCallback<String>
	{

	     final TabTrystListActivity activity;

	    LoadTabsCallback(TabTrystListActivity tabtrystlistactivity)
	    {
	        activity = tabtrystlistactivity;
	    }

	    @Override
	    public void onResult(String data, boolean flag)
	    {
	        try {
				if (data != null) {
					JSONObject json = new JSONObject(data);
					// Null data, a success value other than 1, or a missing or empty data array
					// leaves the tabs unbuilt, and a parse error is only printed.
					if (json.optInt("success") == 1) {
						JSONArray array = json.optJSONArray("data");
						if (array != null && array.length() > 0) {
							List list = new ArrayList();
							for (int i = 0; i < array.length(); i++) {
								JSONObject temp = array.optJSONObject(i);
								// Each array entry contributes its name field as one tab title, in
								// server order.
								list.add(temp.optString("name"));
							}
							if (list.size() > 0 && activity.tabType == 0)
								list.add(0, "全部");
							activity.populateTabs(list);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
}
