/*
 * Lists countries from two parallel string arrays. It returns the code of the tapped row as
 * RESULT_OK under "SelectForeignCountryActivity_DATA".
 */
package com.sollazo.business.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollazo.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家或地区，返回不带"+"的区号
 */
public class SelectForeignCountryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String[] codes;

	@Override
	protected void initData() {
		setContentView(R.layout.select_foreign_activity);
	}

	@Override
	protected void initView() {
		String[] names = getResources().getStringArray(R.array.foreign_country_names);
		codes = getResources().getStringArray(R.array.foreign_country_codes);
		List<String> items = new ArrayList<String>();
		// names and codes are paired by index, so codes must be at least as long as names. A row
		// shows a name followed by, for example, "  +44", while the returned value is just "44".
		for (int i = 0; i < names.length; i++) {
			items.add(names[i] + "  +" + codes[i]);
		}
		ListView listView = (ListView) findViewById(R.id.lv_country);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_navi_back).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes codes directly because the rows were added in array order.
		setResult(RESULT_OK, new Intent().putExtra("SelectForeignCountryActivity_DATA", codes[position]));
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
