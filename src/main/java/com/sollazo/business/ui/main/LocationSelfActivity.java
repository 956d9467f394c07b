/*
 * Builds a city picker from the bundled city.json asset and reports the chosen CityInfo by posting
 * it on the EventBus before closing. initData flattens everything into items, and CityAdapter
 * picks a row layout from each element's Java type. The order and types in items therefore define
 * the whole list.
 */
package com.sollazo.business.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.CityInfo;
import com.sollazo.business.ui.cell.HotCityCell;
import com.sollazo.business.ui.cell.ListCell;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;

/**
 * 选择城市：热门城市和按首字母分组的城市，选中后以 EventBus 发出 CityInfo
 */
public class LocationSelfActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		HotCityCell.OnCityClickListener {

	/**
	 * Mixed rows: one Object[] hot-city block comes first, then a String section header before
	 * each run of cities with a new initial, then the CityInfo rows themselves.
	 */
	private List<Object> items = new ArrayList<Object>();

	@Override
	protected void initData() {
		setContentView(R.layout.activity_location_self);
		List<CityInfo> hotCities = new ArrayList<CityInfo>();
		List<CityInfo> cities = new ArrayList<CityInfo>();
		try {
			// A Scanner with the \A delimiter returns the whole stream as one token, so the file
			// is parsed as a single JSON array.
			JSONArray array = new JSONArray(new Scanner(getAssets().open("city.json"), "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < array.length(); i++) {
				CityInfo city = new CityInfo(array.getJSONObject(i));
				if (city.isHot) {
					hotCities.add(city);
				}
				cities.add(city);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String current = getIntent().getStringExtra("city");
		items.add(new Object[] { "热门城市", hotCities,
				"当前城市：" + (current == null ? "" : current) });
		// A header is added whenever a city's initial differs from the previous one, so grouping
		// follows file order. For initials A, A, B the rows are "A", a1, a2, "B", b1.
		String initial = null;
		for (CityInfo city : cities) {
			if (!city.initial.equals(initial)) {
				initial = city.initial;
				items.add(initial);
			}
			items.add(city);
		}
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_navigation)).setText("选择城市");
		findViewById(R.id.btn_navi_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_city);
		listView.setAdapter(new CityAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (items.get(position) instanceof CityInfo) {
			onCityClick((CityInfo) items.get(position));
		}
	}

	@Override
	public void onCityClick(CityInfo city) {
		EventBus.getDefault().post(city);
		finish();
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			Object item = items.get(position);
			// Type 0 is the hot block, 1 a section header and 2 a city; isEnabled makes only type
			// 2 rows clickable.
			return item instanceof Object[] ? 0 : item instanceof String ? 1 : 2;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A layout is chosen only on first inflation. Recycled views still match their rows
			// because the type count is 3 and ListView recycles per view type.
			if (convertView == null) {
				int type = getItemViewType(position);
				convertView = LayoutInflater.from(LocationSelfActivity.this).inflate(type == 0 ? R.layout.cell_hot_city
						: type == 1 ? R.layout.cell_location_city_section : R.layout.cell_location_city, parent, false);
				if (type == 0) {
					((HotCityCell) convertView).setCityClickListener(LocationSelfActivity.this);
				}
			}
			((ListCell) convertView).bindData(items.get(position), position, this);
			return convertView;
		}
	}
}
