/*
 * Searches points of interest with the AMap POI search as the user types and returns the tapped
 * place. Each text change starts a new asynchronous query limited to the intent's city and, when a
 * point is given, to a circle around it. Results arrive in onPoiSearched and replace the adapter's
 * rows.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sollazo.business.R;
import com.sollazo.business.adapter.LocationListAdapter;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * 地点搜索：在 city 内按关键字搜索，选中后以 name、lat、cityname 返回
 */
public class LocationSearchActivity extends BaseActivity implements View.OnClickListener,
		PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
	private EditText keywordInput;
	private LocationListAdapter adapter;
	private String cityName;
	/**
	 * Optional search centre as {latitude, longitude}; the returned "lat" uses the same order.
	 */
	private double[] lat;

	@Override
	protected void initData() {
		setContentView(R.layout.location_search_activity);
		cityName = getIntent().getStringExtra("city");
		lat = getIntent().getDoubleArrayExtra("lat");
	}

	@Override
	protected void initView() {
		keywordInput = (EditText) findViewById(R.id.location_search_edit);
		ListView listView = (ListView) findViewById(R.id.location_search_list);
		adapter = new LocationListAdapter(this);
		// -1 leaves no row marked selected.
		adapter.setSelectedIndex(-1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.ibtn_menu_left).setOnClickListener(this);
		keywordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchPois(s.toString().trim());
			}
		});
	}

	private void searchPois(String keyword) {
		// Blank input starts no search and keeps the rows from the previous one.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// A null city is passed as an empty string, and the category is empty. Only the first
		// page, of at most 20 results, is requested.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityName == null ? "" : cityName);
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		if (lat != null && lat.length >= 2) {
			// Limits results to 50000 meters around the point, sorted by distance. This is skipped
			// when lat is missing or has fewer than two values.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat[0], lat[1]), 50000, true));
		}
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 0 with a non-null POI list replaces the rows; any other outcome leaves the
		// current list.
		if (rCode == 0 && result != null && result.getPois() != null) {
			adapter.setItems(result.getPois());
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiItem item = adapter.getPoiItem(position);
		// Rows without coordinates cannot be returned, so the tap is ignored and the screen stays
		// open.
		if (item == null || item.getLatLonPoint() == null) {
			return;
		}
		Intent result = new Intent();
		result.putExtra("name", item.getTitle());
		result.putExtra("lat", new double[]{item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()});
		// cityname echoes the city passed in, not the POI's own city.
		result.putExtra("cityname", cityName);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_menu_left) {
			finish();
		}
	}
}
