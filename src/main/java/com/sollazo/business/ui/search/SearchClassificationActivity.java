/*
 * Lists industries read from the professionlist.xml asset under the "first_category" key. Tapping
 * one opens the people list for that industry. industries is filled in initData before initView
 * hands it to an ArrayAdapter, so the adapter shows whatever loaded by then.
 */
package com.sollazo.business.ui.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.XmlPullParserUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类搜索: 列出行业(assets/professionlist.xml 的 first_category), 点一项查这个行业的人
 */
public class SearchClassificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<String> industries = new ArrayList<String>();

	@Override
	protected void initData() {
		setContentView(R.layout.activity_search_classification);
		// If any step throws, the exception is printed and the list stays empty or partly filled,
		// and the screen still opens.
		try {
			InputStream in = getAssets().open("professionlist.xml");
			List<String> list = XmlPullParserUtils.readXML(in, "utf-8").get("first_category");
			in.close();
			// When the XML has no "first_category" entry, the list stays empty.
			if (list != null) {
				industries.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tvtiltle)).setText("分类搜索");
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, industries));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list screen gets the title "行业", the type "industry" and the tapped industry name as
		// its keyword.
		NavigationUtil.startSearchClassificationList(this, "行业", "industry", industries.get(position));
	}
}
